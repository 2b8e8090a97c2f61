/**
 * German texts for scroll and ignore, each built once when the class loads.
 */
final class ChatTexts {
	static GameException germanScrollText = StringDecoder.encodeString((byte) 86, "Rollen");
	static GameException germanIgnoreText = StringDecoder.encodeString((byte) 86, "Ignorieren");
}
