/**
 * Holds the objects file name text, encoded once by StringDecoder.encodeString.
 */
final class ObjectFiles {
	static GameException objectsFile = StringDecoder.encodeString((byte) 86, "objects");
}
