/**
 * The empty text.
 */
final class EmptyStrings {
	static GameException empty = StringDecoder.encodeString((byte) 86, "");
}
