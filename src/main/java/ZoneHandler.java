final class ZoneHandler {
	static int overlayId;
	/** Config archive of the varp definitions; null until the archives are opened. */
	static Archive varpArchive;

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
	 * The definition of varp id, or null when the archive or the file is missing. Opcode 5 gives
	 * the type; other opcodes carry one unsigned short.
	 */
	static final VarDefinition getVarDef(int check, int id) {
		if (varpArchive == null)
			return null;
		byte[] data = varpArchive.getFile(id, 0, 0);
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
