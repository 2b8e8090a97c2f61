/**
 * Holds the text "spare", built by StringDecoder.encodeString when the class loads.
 */
final class SpareNames {
	static GameException groupName = StringDecoder.encodeString((byte) 86, "spare");
}
