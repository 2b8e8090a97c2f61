/**
 * The opcode of the packet being handled, -1 when none, with the name separator of the request messages and the kick rank of the clan channel.
 */
final class packetState {
	static int opcode = -1;
	static GameException separator = StringDecoder.encodeString((byte) 86, ":");
	static int kickRank;
}
