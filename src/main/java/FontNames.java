final class FontNames {
	/** Group names of the title screen's fonts: its text font and the smaller one. */
	static GameException groupName = StringDecoder.encodeString((byte) 86, "fonts");
	static GameException smallName = StringDecoder.encodeString((byte) 86, "small");
}
