/**
 * Holds two German texts, each built as a GameException by StringDecoder.encodeString.
 */
final class NameTexts {
	static GameException germanRegistryText = StringDecoder.encodeString((byte) 86, "Verzeichnis");
	static GameException germanDisplayText = StringDecoder.encodeString((byte) 86, "Anzeige");
}
