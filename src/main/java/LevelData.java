/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class LevelData {
	static int[] buffer;
}
