/**
 * Holds three encoded text constants, a 500-slot menuTargets text array, and panel, an LruCache
 * created with the argument 20.
 */
final class TextureArchive {
	static GameException fallbackName = StringDecoder.encodeString((byte) 86, "Unknown");
	static GameException[] menuTargets = new GameException[500];
	static GameException germanVarText = StringDecoder.encodeString((byte) 86, "Wert");
	static LruCache panel = new LruCache(20);
}
