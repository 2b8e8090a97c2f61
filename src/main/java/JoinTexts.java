/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class JoinTexts {
	static GameException germanWorldGroupText = StringDecoder.encodeString((byte) 86, "Weltgruppe");
}
