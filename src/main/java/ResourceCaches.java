/**
 * Holds one shared LruCache, built with size 64 when the class loads.
 */
final class ResourceCaches {
	static LruCache cache = new LruCache(64);
}
