/**
 * One shared LruCache, instance, built with the argument 20 when the class loads.
 */
final class ChatPanel {
	static LruCache instance = new LruCache(20);
}
