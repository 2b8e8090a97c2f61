final class MapRenderer {

	/**
	 * Drops the built world-map overview image so it is painted again from the map data.
	 */
	static final void invalidate(byte check) {
		MinimapCache.sprite = null;
	}

	static final void prepare(int check, boolean flag) {
		// Same effect as invalidate.
		MinimapCache.sprite = null;
	}
}
