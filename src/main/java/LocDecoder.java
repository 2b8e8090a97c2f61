final class LocDecoder {
	/**
	 * Whether the models of every loc in a region's loc file that lands inside the scene are in
	 * the model archive. The file lists loc ids as deltas, each with its positions (deltas plus
	 * one, level above bit 12, local y in bits 6 to 11, local x in the low 6 bits) and a type and
	 * rotation byte. Every loc is checked, so all missing models get requested.
	 */
	static final boolean isReady(int offsetX, byte[] data, int offsetY, byte check) {
		boolean ready = true;
		BitReader buffer = new BitReader(data);
		// Ids are deltas counted from -1, so a first delta of 1 gives id 0.
		int id = -1;
		for (;;) {
			int idDelta = buffer.readBigSmart((byte) -121);
			// Delta 0 ends the file, so an empty loc list counts as ready.
			if (idDelta == 0)
				return ready;
			id += idDelta;
			// Positions restart at 0 for each id. Their deltas are stored plus one, so a first
			// delta of 1 is tile 0.
			int position = 0;
			for (;;) {
				int positionDelta = buffer.readUnsignedSmart((byte) 20);
				if (positionDelta == 0)
					break;
				position += positionDelta - 1;
				int x = (position & 63) + offsetX;
				int y = (position >> 6 & 63) + offsetY;
				// The type is the top six bits. The rotation bits and the level bits of the
				// position are not needed here.
				int type = buffer.readUnsignedByte(-1797813752) >> 2;
				// Only tiles 1 to 102 are checked; locs outside them are still read to keep the
				// buffer in step.
				if (x > 0 && y > 0 && x < 103 && y < 103)
					ready &= ObjectLoader.isReady(id, type, 0);
			}
		}
	}
}
