/**
 * Holds one shared minimap hue offset int, zero until it is set.
 */
final class MinimapRandom {
	static int hueOffset;
}
