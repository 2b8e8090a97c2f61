/**
 * Holds two text constants, each built by StringDecoder.encodeString from a fixed string.
 */
final class VarTexts {
	static GameException germanNumberText = StringDecoder.encodeString((byte) 86, "Nummer");
	static GameException varText = StringDecoder.encodeString((byte) 86, "Variable");
}
