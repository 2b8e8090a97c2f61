/**
 * Holds the colour tag text <col=ffc000>, built by StringDecoder.encodeString at load.
 */
final class SlightlyHigherTier {
	static GameException text = StringDecoder.encodeString((byte) 86, "<col=ffc000>");
}
