final class MarkerDecoder {
	/**
	 * Reads the world map function markers into ScriptValueEvaluator.primaryBuffer, as the map
	 * tiles do: a count, then for each marker its function id and its x and y in map units.
	 */
	static final void decode(int check, byte[] data) {
		if (data == null) {
			return;
		}
		BitReader buffer = new BitReader(data);
		int count = buffer.readUnsignedShort((byte) -115);
		for (int i = 0; i < count; i++) {
			ExtendedStats entry = new ExtendedStats();
			entry.tickPhase = buffer.readUnsignedShort((byte) -115);
			entry.cycleOffset = buffer.readUnsignedShort((byte) -115);
			entry.tickCount2 = buffer.readUnsignedShort((byte) -115);
			ScriptValueEvaluator.primaryBuffer.addLast(entry, -128);
		}
	}
}
