final class FontNames {
	static GameException groupName = StringDecoder.encodeString((byte) 86, "fonts");
}
