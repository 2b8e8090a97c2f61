/**
 * Keeps an encoded colour tag that turns the following text white.
 */
final class MidTags {
	static GameException prefix = StringDecoder.encodeString((byte) 86, "<col=ffffff>");
}
