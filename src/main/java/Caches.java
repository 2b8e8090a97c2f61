/**
 * One shared LruCache, resources, built with the argument 64 when the class loads.
 */
final class Caches {
	static LruCache resources = new LruCache(64);
}
