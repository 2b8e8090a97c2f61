/**
 * Prefix of the server messages that report an assist.
 */
final class AssistText {
	/**
	 * Encoded once at class load and shared by every message check.
	 */
	static GameException assistPrefix = StringDecoder.encodeString((byte) 86, "assist:");
}
