final class SpotData {
	/**
	 * Drops the cached spot animation definitions. Nothing in the files caches them yet, so there is
	 * nothing to drop.
	 */
	static final void clear(byte check) {
	}
}
