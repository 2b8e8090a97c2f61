/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class CacheState {
	/**
	 * Null until a scene assigns it, so check before indexing.
	 */
	static int[] cacheRef;
}
