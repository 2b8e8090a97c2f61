final class TextDecoder {

	static GameException colourPrefix10 = StringDecoder.encodeString((byte) 86, "glow2:");
	/** The font metrics archive (one group per font). */
	static Archive fontArchive;
}
