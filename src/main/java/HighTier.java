/**
 * Holds the colour tag <col=ff8000> as text, built at class load.
 */
final class HighTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=ff8000>");
}
