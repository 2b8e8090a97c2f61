/**
 * Closes a colour tag.
 */
final class ClosingTags {
	static GameException suffix = StringDecoder.encodeString((byte) 86, "</col>");
}
