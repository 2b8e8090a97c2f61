/**
 * Keeps the encoded text "Display", which is built once when the class loads.
 */
final class DisplayTexts {
	static GameException displayText = StringDecoder.encodeString((byte) 86, "Display");
}
