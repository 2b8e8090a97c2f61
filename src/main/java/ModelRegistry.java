final class ModelRegistry {
	static LruCache modelCache = new LruCache(64);

	/**
	 * Key of the wall decoration on the tile, 0 when there is none.
	 */
	static final long findKey(int level, int x, int y) {
		// No bounds check here, so level, x and y must lie inside regionDefs.
		Tile tile = Scene2.regionDefs[level][x][y];
		if (tile == null || tile.effects == null)
			return 0L;
		// A tile with no effects gives 0, so 0 cannot also be a real key.
		return tile.effects.scratch;
	}
}
