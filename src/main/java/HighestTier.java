/**
 * Holds the colour tag <col=ff0000> as text, built at class load.
 */
final class HighestTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=ff0000>");
}
