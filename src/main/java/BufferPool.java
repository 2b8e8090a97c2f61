/**
 * The cache ShapeData.clear empties when the region is released.
 */
final class BufferPool {
	/**
	 * Created once at class load with 64 as its size argument.
	 */
	static LruCache primaryBuffer = new LruCache(64);
}
