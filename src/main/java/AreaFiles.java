/**
 * One static text, "details", built by StringDecoder.encodeString when the class loads.
 */
final class AreaFiles {
	static GameException detailsFile = StringDecoder.encodeString((byte) 86, "details");
}
