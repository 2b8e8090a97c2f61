/**
 * Holds the German word "Eingabe" as a shared static text, encoded once at class load.
 */
final class AccountInfo {
	static GameException germanPromptText = StringDecoder.encodeString((byte) 86, "Eingabe");
}
