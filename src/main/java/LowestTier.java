/**
 * Keeps an encoded colour tag that turns the following text pure green.
 */
final class LowestTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=00ff00>");
}
