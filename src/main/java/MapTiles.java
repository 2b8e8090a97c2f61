/**
 * Holds a 4096-byte overlay shape grid for each region, taken from the high six bits that
 * MapRegion.decodeOverlays reads.
 */
final class MapTiles {
	static byte[][][] shapes;
}
