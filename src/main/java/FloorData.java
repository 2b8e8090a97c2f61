final class FloorData {
	/**
	 * Drops the cached floor overlay definitions.
	 */
	static final void clear(int check) {
		// check is not read.
		OverlayTypeList.cache = new NodeRing(64);
	}
}
