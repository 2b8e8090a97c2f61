/**
 * Holds default item action text, encoded once when the class loads.
 */
final class ActionDefaults {
	/**
	 * Default fifth inventory option of an item.
	 */
	static GameException lastOption = StringDecoder.encodeString((byte) 86, "Drop");
}
