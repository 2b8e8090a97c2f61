/**
 * Holds two texts, built at class load by StringDecoder.encodeString.
 */
final class LayoutTexts {
	static GameException layoutText = StringDecoder.encodeString((byte) 86, "Layout");
	static GameException germanLayoutText = StringDecoder.encodeString((byte) 86, "Anordnung");
}
