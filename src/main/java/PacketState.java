final class PacketState {
	static int packetSize;
	static GameException iconGroupName = StringDecoder.encodeString((byte) 86, "icons");
}
