/**
 * Prefix of the server messages that carry an assist request.
 */
final class ChatCommands {
	static GameException assistReqPrefix = StringDecoder.encodeString((byte) 86, "assistreq:");
}
