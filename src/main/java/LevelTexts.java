/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class LevelTexts {
	static GameException levelText = StringDecoder.encodeString((byte) 86, "Level");
}
