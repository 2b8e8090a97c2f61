/**
 * Holds one shared encoded string, a single space, named separator.
 */
final class FieldPrompts {
	static GameException separator = StringDecoder.encodeString((byte) 86, " ");
}
