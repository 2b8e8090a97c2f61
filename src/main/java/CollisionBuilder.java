final class CollisionBuilder {
	/**
	 * Marks the floor of every blocked tile (settings bit 1) in the collision map of its level.
	 * A tile under a bridge (bit 2 on level 1) belongs to the level below.
	 */
	static final void apply(CollisionMap[] maps, int check, boolean flag) {
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 104; x++) {
				for (int y = 0; y < 104; y++) {
					if ((OverlayData.tileFlags[level][x][y] & 1) == 1) {
						int plane = level;
						// The bridge bit is read from level 1 for every level, so every blocked
						// tile of a bridged column moves one plane down; on level 0 that gives -1,
						// and the tile is skipped.
						if ((OverlayData.tileFlags[1][x][y] & 2) == 2)
							plane--;
						// clearBlockFlag takes the tile y before the tile x.
						if (plane >= 0)
							maps[plane].clearBlockFlag((byte) -100, y, x);
					}
				}
			}
		}
	}
}
