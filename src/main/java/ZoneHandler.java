final class ZoneHandler {
	static int overlayId;

	/**
	 * Consumes one zone packet (opcode packetState.opcode). Its fixed-size payload, taken from
	 * LookupTables.packetSizes, is skipped so that batched zone packets (opcode 52) stay in step.
	 */
	static final void handleZonePacket(int check) {
		int size = LookupTables.packetSizes[PacketHandler.packetState.opcode];
		if (size > 0)
			BitReaderHolder.cache.position += size;
	}

	/**
	 * The definition of varp id (group 6 of the config archive), or null when the archive or the
	 * file is missing. Opcode 5 gives the type; other opcodes carry one unsigned short.
	 */
	static final VarDefinition getVarDef(int check, int id) {
		if (TileRenderer2.primaryCache == null)
			return null;
		byte[] data = TileRenderer2.primaryCache.getFile(id, 0, 6);
		if (data == null)
			return null;
		VarDefinition definition = new VarDefinition();
		BitReader buffer = new BitReader(data);
		while (buffer.position < data.length) {
			int opcode = buffer.readUnsignedByte(-1797813752);
			if (opcode == 0)
				break;
			int value = buffer.readUnsignedShort((byte) -100);
			if (opcode == 5)
				definition.type = value;
		}
		return definition;
	}
}
