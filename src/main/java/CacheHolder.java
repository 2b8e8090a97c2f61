/**
 * Two separate caches; clearing one leaves the other's entries in place.
 */
final class CacheHolder {
	/**
	 * Cache of item icon sprites, cleared with the other item caches by LocType.reset.
	 */
	static LruCache cache = new LruCache(100);
	/**
	 * Scratch cache of the map tile renderer, flushed by MapTileRenderer.flushCache.
	 */
	static LruCache scratch = new LruCache(64);
}
