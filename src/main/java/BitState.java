/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class BitState {
	/**
	 * Null until assigned, so readers check it before indexing.
	 */
	static int[] bitBuffer;
}
