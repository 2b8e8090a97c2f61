/**
 * Holds one 64-entry LruCache named pending, created at class load.
 */
final class LoaderState {
	static LruCache pending = new LruCache(64);
}
