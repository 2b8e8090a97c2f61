/**
 * Holds a shared static PendingState reference and the encoded text Please try again.
 */
final class PendingState {
	static PendingState pending;
	static GameException opcode26Line3 = StringDecoder.encodeString((byte) 86, "Please try again");
}
