/**
 * Holds the colour tag text <col=c0ff00>, built by StringDecoder.encodeString at load.
 */
final class SlightlyLowerTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=c0ff00>");
}
