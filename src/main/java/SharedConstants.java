/**
 * Holds the one-character text "|", built by StringDecoder.encodeString at class load.
 */
final class SharedConstants {
	static GameException cursorText = StringDecoder.encodeString((byte) 86, "|");
}
