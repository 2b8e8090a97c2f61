/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class BufferState {
	/**
	 * Null before first assignment, so check it before reading entries.
	 */
	static int[] currentBuffer;
}
