/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class MaskState {
	/**
	 * Indexed by level, x and y.
	 */
	static byte[][][] mask;
}
