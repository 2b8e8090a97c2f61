/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class HandleState {
	static int[] handle;
}
