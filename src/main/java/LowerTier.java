/**
 * Keeps an encoded colour tag that turns the following text a light green.
 */
final class LowerTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=40ff00>");
}
