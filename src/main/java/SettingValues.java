/**
 * Bit-level reading of the incoming packet buffer and the movement part of the NPC update.
 */
final class SettingValues {
	/** Position in bits inside BitReaderHolder.cache while bit access is on. */
	static int bitPosition;

	static final void startBitAccess() {
		// Bit access starts at the buffer's current byte position.
		bitPosition = BitReaderHolder.cache.position * 8;
	}

	static final void endBitAccess() {
		// Rounds up to a whole byte, so the rest of a partly read byte is skipped. For example,
		// bit 13 resumes at byte 2.
		BitReaderHolder.cache.position = (bitPosition + 7) / 8;
	}

	/**
	 * Reads count bits, most significant first.
	 */
	static final int readBits(int count) {
		byte[] data = BitReaderHolder.cache.buffer;
		int value = 0;
		for (int i = 0; i < count; i++) {
			// Bit 0 of the position is the byte's top bit, so values read most significant first
			// across byte boundaries.
			int bit = data[bitPosition >> 3] >> (7 - (bitPosition & 7)) & 1;
			value = value << 1 | bit;
			bitPosition++;
		}
		return value;
	}

	/**
	 * Reads the NPC count and one movement record per NPC already in view: 0 = unchanged, then
	 * a 2-bit kind: 0 mask update only, 1 one step (3-bit direction), 2 two steps (run), 3 leaves
	 * view. Kinds 1 and 2 end with a bit that asks for a mask update. NPCs that stay keep their
	 * place in IndexList.indices; the others go to RemovalList.indices.
	 */
	static final void decodeMovement(int check) {
		startBitAccess();
		int count = readBits(8);
		// NPCs past the new count leave view.
		if (count < Overlays.activeCount) {
			for (int i = count; i < Overlays.activeCount; i++)
				RemovalList.indices[LoadScreen.removedCount++] = IndexList.indices[i];
		}
		// Throws when the count is larger than the number of NPCs now in view.
		if (count > Overlays.activeCount)
			throw new RuntimeException("gnpov1");
		// The index list is rebuilt in place; at most i entries are written before entry i is
		// read, so no unread index is overwritten.
		Overlays.activeCount = 0;
		for (int i = 0; i < count; i++) {
			int index = IndexList.indices[i];
			SceneRenderer npc = EntityTable.entities[index];
			if (readBits(1) == 0) {
				IndexList.indices[Overlays.activeCount++] = index;
				npc.lastCycle = Engine.loopCycle;
				continue;
			}
			int kind = readBits(2);
			if (kind == 3) {
				RemovalList.indices[LoadScreen.removedCount++] = index;
				continue;
			}
			IndexList.indices[Overlays.activeCount++] = index;
			npc.lastCycle = Engine.loopCycle;
			if (kind == 0) {
				TileData.updateIndices[Overlays.pendingCount++] = index;
				continue;
			}
			boolean run = kind == 2;
			npc.stepPathBack(readBits(3), run, -30438);
			if (run)
				npc.stepPathBack(readBits(3), true, -30438);
			if (readBits(1) == 1)
				TileData.updateIndices[Overlays.pendingCount++] = index;
		}
	}
}
