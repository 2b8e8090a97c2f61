/**
 * Holds a 4096-byte decoration grid for each region, filled from flag bit 4 in
 * MapRegion.decodeOverlays.
 */
final class MapDecor {
	static byte[][][] decorations;
}
