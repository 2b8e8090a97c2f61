/**
 * Holds the colour tag <col=ff4000> as text, built at class load.
 */
final class HigherTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=ff4000>");
}
