final class GroundIndex {
	/**
	 * Key of the scenery loc anchored on the tile (uid kind 2 in bits 29 and 30), 0 when there
	 * is none.
	 */
	static final long findKey(int level, int x, int y) {
		Tile tile = Scene2.regionDefs[level][x][y];
		if (tile == null)
			return 0L;
		for (int i = 0; i < tile.objectCount; i++) {
			ChatArchive object = tile.objects[i];
			// Bits 29 and 30 hold the kind; the tile check skips locs that cover this tile but are
			// anchored on another.
			if ((object.uid >> 29 & 3L) == 2L && object.tileX == x && object.tileY == y)
				return object.uid;
		}
		return 0L;
	}
}
