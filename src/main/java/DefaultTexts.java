/**
 * The name shown for a selected item when its text cannot be built.
 */
final class DefaultTexts {
	static GameException fallbackName = StringDecoder.encodeString((byte) 86, "Item");
}
