/**
 * Keeps the encoded opening colour tag "<col=ffff00>", which ClosingTags.suffix closes.
 */
final class EqualTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=ffff00>");
}
