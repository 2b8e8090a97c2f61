/**
 * Holds germanLoadingMessage, encoded once by StringDecoder.encodeString when the class loads.
 */
final class UpdateTexts {
	static GameException germanLoadingMessage = StringDecoder.encodeString((byte) 86, "Lade");
}
