/**
 * Scene data ShapeData.clear drops when the region is released.
 */
final class ConfigState {
	static int[] config;
}
