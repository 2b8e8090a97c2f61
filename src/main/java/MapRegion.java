final class MapRegion {

	/**
	 * Reads the world map overlay file: for each region its x and y (in 64-tile units) and then
	 * 64 by 64 tiles, each a flag byte followed by the values it announces: bit 1 the overlay
	 * shape (high six bits) and rotation (low two bits), bit 2 the tile flags, bit 4 the
	 * decoration. Regions outside the map are skipped.
	 */
	static final void decodeOverlays(byte check, byte[] data) {
		if (data == null) {
			return;
		}
		int offset = 0;
		while (offset < data.length) {
			// Regions are 64 tiles a side: region byte 50 with originX 3136 gives baseX 3200 -
			// 3136 = 64.
			int baseX = (data[offset++] & 0xff) * 64 - MapBounds.originX;
			int baseY = (data[offset++] & 0xff) * 64 - MapOrigin.originY;
			// Strict comparisons: a region touching a map edge counts as outside, but its bytes
			// are still read so the offset stays aligned.
			boolean inside = baseX > 0 && baseY > 0 && baseX + 64 < MapSize.width && baseY + 64 < PathWalker.viewHeight;
			int regionX = baseX >> 6;
			// Region y is counted down from the top of the view, not up from baseY.
			int regionY = PathWalker.viewHeight - baseY - 1 >> 6;
			for (int row = 0; row < 64; row++) {
				for (int column = -64; column < 0; column++) {
					// The flag byte is signed, but only bits 1, 2 and 4 are tested.
					int flags = data[offset++];
					// The k-th byte of a row goes to row + 64 * (63 - k): the region's first byte
					// lands at 4032, its last at 63.
					int index = row + (-(1 + column) << 6);
					if ((flags & 1) != 0) {
						int value = data[offset++] & 0xff;
						if (inside) {
							if (MapTiles.shapes[regionX][regionY] == null) {
								// Shapes and rotations are created together, so each is present
								// exactly when the other is.
								MapTiles.shapes[regionX][regionY] = new byte[4096];
								MapRotations.rotations[regionX][regionY] = new byte[4096];
							}
							// The value is unsigned, so the shape is 0 to 63 and the rotation 0 to
							// 3.
							MapTiles.shapes[regionX][regionY][index] = (byte) (value >> 2);
							MapRotations.rotations[regionX][regionY][index] = (byte) (value & 3);
						}
					}
					if ((flags & 2) != 0) {
						byte value = data[offset++];
						if (inside) {
							if (LocDefinition.tileFlagGrid[regionX][regionY] == null) {
								LocDefinition.tileFlagGrid[regionX][regionY] = new byte[4096];
							}
							LocDefinition.tileFlagGrid[regionX][regionY][index] = value;
						}
					}
					if ((flags & 4) != 0) {
						byte value = data[offset++];
						if (inside) {
							if (MapDecor.decorations[regionX][regionY] == null) {
								MapDecor.decorations[regionX][regionY] = new byte[4096];
							}
							MapDecor.decorations[regionX][regionY][index] = value;
						}
					}
				}
			}
		}
	}
}
