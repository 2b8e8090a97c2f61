/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class LabelText {
	static GameException suffix = StringDecoder.encodeString((byte) 86, "");
}
