/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class BufferCache {
	/**
	 * Null until a scene sets it; readers check it before indexing.
	 */
	static int[] cachedBuffer;
}
