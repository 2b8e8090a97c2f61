final class TextHelper {
	static GameException text = StringDecoder.encodeString((byte) 86, "");
}
