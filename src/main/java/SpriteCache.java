final class SpriteCache {
	static int counter;
	/** Right half of the title flames, drawn at 637, 9. */
	static Shapes rightFlameSprite = new Shapes(128, 256);
	static LruCache cache;

	/**
	 * Drops the cached interface sprites after a palette change, so they are rebuilt.
	 */
	static final void clearSpriteCache(boolean check) {
		// This clears Actor.spriteCache, not the cache field of this class.
		Actor.spriteCache.clear();
	}
}
