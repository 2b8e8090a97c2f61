/**
 * Holds the Please try again text, encoded once by StringDecoder.encodeString.
 */
final class OpcodeMinus3Text {
	static GameException line3 = StringDecoder.encodeString((byte) 86, "Please try again");
}
