/**
 * Keeps two encoded texts: the prefix "Script ", with a trailing space, and a notice line.
 */
final class ErrorText {

	static GameException scriptPrefix = StringDecoder.encodeString((byte) 86, "Script ");
	static GameException noticeLine2 = StringDecoder.encodeString((byte) 86, "Please read the notice below");
}
