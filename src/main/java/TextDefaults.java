final class TextDefaults {
	/**
	 * Name of an item definition that sets none.
	 */
	static GameException emptyText = StringDecoder.encodeString((byte) 86, "null");
}
