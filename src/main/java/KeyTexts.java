/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class KeyTexts {
	static GameException keyText = StringDecoder.encodeString((byte) 86, "Key");
}
