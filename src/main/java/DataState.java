/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class DataState {
	static int[] data;
}
