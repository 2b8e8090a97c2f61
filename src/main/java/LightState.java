/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class LightState {
	static int[][] lightBuffer;
}
