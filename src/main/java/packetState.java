/**
 * The opcode of the packet being handled, -1 when none, and the name separator of the request messages.
 */
final class packetState {
	static int opcode = -1;
	static GameException separator = StringDecoder.encodeString((byte) 86, ":");
}
