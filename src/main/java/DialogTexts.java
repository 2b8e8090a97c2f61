/**
 * Keeps two encoded texts: dialogText "Dialog" and germanPaletteText "Palette".
 */
final class DialogTexts {
	static GameException dialogText = StringDecoder.encodeString((byte) 86, "Dialog");
	static GameException germanPaletteText = StringDecoder.encodeString((byte) 86, "Palette");
}
