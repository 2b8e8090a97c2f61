/**
 * Holds three texts, two identical K suffixes and a Number label, each encoded once at class load.
 */
final class NumberTexts {
	static GameException thousandsSuffix = StringDecoder.encodeString((byte) 86, "K");
	static GameException numberText = StringDecoder.encodeString((byte) 86, "Number");
	static GameException shortSuffix = StringDecoder.encodeString((byte) 86, "K");
}
