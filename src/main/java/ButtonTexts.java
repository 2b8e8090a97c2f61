/**
 * German texts for options and field, each built once when the class loads.
 */
final class ButtonTexts {
	static GameException optionsLabel = StringDecoder.encodeString((byte) 86, "Optionen");
	static GameException germanTileDataText = StringDecoder.encodeString((byte) 86, "Feld");
}
