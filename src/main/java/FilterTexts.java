/**
 * Holds one shared encoded string, the German word "Schritt".
 */
final class FilterTexts {
	static GameException germanStepText = StringDecoder.encodeString((byte) 86, "Schritt");
}
