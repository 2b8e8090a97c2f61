/**
 * Holds one shared LruCache, definitionCache, created as new LruCache(64) at class load.
 */
final class DecodeUtil2 {
	static LruCache definitionCache = new LruCache(64);
}
