/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class ItemTexts {
	static GameException germanSceneText = StringDecoder.encodeString((byte) 86, "Szene");
}
