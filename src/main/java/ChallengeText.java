/**
 * Prefix of the server messages that carry a challenge request.
 */
final class ChallengeText {
	/**
	 * Encoded once at class load and shared by every message check.
	 */
	static GameException chatPrefix = StringDecoder.encodeString((byte) 86, "chatreq:");
}
