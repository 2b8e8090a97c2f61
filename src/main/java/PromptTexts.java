/**
 * Holds three interface texts, each built once by StringDecoder.encodeString when the class loads.
 */
final class PromptTexts {
	static GameException germanPromptText = StringDecoder.encodeString((byte) 86, "Eingabe");
	static GameException promptText = StringDecoder.encodeString((byte) 86, "Prompt");
	static GameException germanStatusLabel = StringDecoder.encodeString((byte) 86, "Status");
}
