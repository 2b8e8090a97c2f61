final class PacketUtil {

	/**
	 * First step of the logged-in tick: the requests that client scripts left pending since the
	 * last tick go into the outgoing buffer, each once, and are then cleared. A clan channel join
	 * sends the channel's name hash and a leave (-1) sends 0; a kick sends the member's name hash;
	 * a typed command sends its text in a sized packet. The opcodes and layouts are plain ones of
	 * this file: the sources hold no packet for these requests. The guards are not used.
	 */
	static final void writePending(PolygonBuffer buffer, int guard, byte check) {
		if (ChannelActions.pendingChannel != 0L) {
			buffer.writeOpcode(1, 2976);
			buffer.writeLong(ChannelActions.pendingChannel == -1L ? 0L : ChannelActions.pendingChannel, (byte) -108);
			ChannelActions.pendingChannel = 0L;
		}
		if (ChannelCommands.pendingKick != 0L) {
			buffer.writeOpcode(2, 2976);
			buffer.writeLong(ChannelCommands.pendingKick, (byte) -108);
			ChannelCommands.pendingKick = 0L;
		}
		// A null command means nothing is pending.
		if (CommandHandler.lastCommand != null) {
			buffer.writeOpcode(3, 2976);
			// This is a placeholder size byte, which writeSizeByte fills once the text length is
			// known.
			buffer.writeByte((byte) 108, 0);
			int start = buffer.position;
			buffer.writeString(CommandHandler.lastCommand, -104);
			// The length counts only the string bytes written after the size byte.
			buffer.writeSizeByte((byte) 21, buffer.position - start);
			CommandHandler.lastCommand = null;
		}
	}
}
