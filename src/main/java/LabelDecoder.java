final class LabelDecoder {
	/**
	 * Reads the world map area labels into GameException.scratchBuffer: a count, then for each label
	 * its text, its x and y in map units and its size (0 small, 1 medium, 2 large).
	 */
	static final void decode(byte[] data, int check) {
		// With no data, the scratch buffer is left as it was.
		if (data == null) {
			return;
		}
		BitReader buffer = new BitReader(data);
		// The count is a u16, so a file holds at most 65535 labels.
		int count = buffer.readUnsignedShort((byte) -115);
		for (int i = 0; i < count; i++) {
			GroundTileRenderer label = new GroundTileRenderer();
			label.pendingPackets = new GameException[] { buffer.readCString(2) };
			label.sceneIndex = buffer.readUnsignedShort((byte) -115);
			label.heightOffset = buffer.readUnsignedShort((byte) -115);
			label.ownerId = buffer.readUnsignedByte(-1797813752);
			// Labels are appended in file order.
			GameException.scratchBuffer.addLast(label, 0);
		}
	}
}
