/**
 * Holds one static ReferenceCache, created with 50 as its constructor argument at class load.
 */
final class SceneObjects {
	static ReferenceCache cache = new ReferenceCache(50);
}
