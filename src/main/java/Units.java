/**
 * Holds millions, the text StringDecoder.encodeString makes from "M" at class load.
 */
final class Units {
	static GameException millions = StringDecoder.encodeString((byte) 86, "M");
}
