final class ItemDef2 {

	/**
	 * Bytes a text takes in a packet: its characters and the 0 terminator.
	 */
	static final int encodedLength(GameException text, byte guard) {
		// For example, "abc" takes 4 bytes.
		return text.length(-61) + 1;
	}
}
