/**
 * Holds one shared encoded string, the letter o, named objectPrefix.
 */
final class FilePrefixes {
	static GameException objectPrefix = StringDecoder.encodeString((byte) 86, "o");
}
