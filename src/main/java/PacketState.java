/**
 * The packet being handled: its opcode, -1 when none, and the separator of the names in the
 * request messages. PacketHandler.packetState is the one instance. The static is the name of the
 * icon sprite group.
 */
final class PacketState {
	int opcode = -1;
	GameException separator = StringDecoder.encodeString((byte) 86, ":");
	static GameException iconGroupName = StringDecoder.encodeString((byte) 86, "icons");
}
