final class WorldHint {
	static GameException switchHint = StringDecoder.encodeString((byte) 86, "Click to switch");
}
