final class AnimationData {
	/**
	 * Drops the cached animation sequences.
	 */
	static final void clear(int check) {
		// Empties the whole shared Caches.resources store, so later lookups start from an empty
		// cache.
		Caches.resources.clear(0);
	}
}
