/**
 * Holds the German words Farbe, Quelle and Fehler as texts, each built once at class load.
 */
final class HudTexts {
	static GameException germanColorText = StringDecoder.encodeString((byte) 86, "Farbe");
	static GameException germanSourceText = StringDecoder.encodeString((byte) 86, "Quelle");
	static GameException germanErrorText = StringDecoder.encodeString((byte) 86, "Fehler");
}
