/**
 * Holds a single shared LruCache, built with the argument 64.
 */
final class PaletteStore {
	static LruCache cache = new LruCache(64);
}
