/**
 * Holds three static text constants, each made once by StringDecoder.encodeString when the class
 * loads.
 */
final class TextConstants {
	static GameException defaultStatus = StringDecoder.encodeString((byte) 86, "");
	static GameException amountSeparator = StringDecoder.encodeString((byte) 86, " x ");
	static GameException separator = StringDecoder.encodeString((byte) 86, "_");
}
