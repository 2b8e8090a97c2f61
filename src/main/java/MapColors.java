/**
 * Holds the array of overlay colours, null until it is assigned.
 */
final class MapColors {
	static int[] overlayColors;
}
