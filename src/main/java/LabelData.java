/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class LabelData {
	static GameException labelsFile = StringDecoder.encodeString((byte) 86, "labels");
}
