final class MergeDefaults {
	/**
	 * Fifth inventory option of an item built from two templates.
	 */
	static GameException mergedOption = StringDecoder.encodeString((byte) 86, "Discard");
}
