/**
 * Holds one text constant built by StringDecoder.encodeString from "Fehler".
 */
final class WindowTexts {
	static GameException germanErrorLabel = StringDecoder.encodeString((byte) 86, "Fehler");
}
