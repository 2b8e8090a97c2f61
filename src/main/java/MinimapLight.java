/**
 * Holds one shared minimap lightness int, zero until it is set.
 */
final class MinimapLight {
	static int lightness;
}
