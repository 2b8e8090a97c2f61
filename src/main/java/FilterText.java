/**
 * Prefix of the server messages that the chat filter may hide.
 */
final class FilterText {
	static GameException filterPrefix = StringDecoder.encodeString((byte) 86, "filter:");
}
