/**
 * Holds the word Ignore as text, built once when the class loads.
 */
final class IgnoreTexts {
	static GameException ignoreText = StringDecoder.encodeString((byte) 86, "Ignore");
}
