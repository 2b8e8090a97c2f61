final class ItemData {
	/**
	 * Drops the cached item definitions.
	 */
	static final void clear(int check) {
		ModelGroup.sharedCache.clear(0);
	}
}
