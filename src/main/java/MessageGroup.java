/**
 * Keeps the encoded word "Error" as a GameException text constant.
 */
final class MessageGroup {
	static GameException errorText = StringDecoder.encodeString((byte) 86, "Error");
}
