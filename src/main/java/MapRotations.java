/**
 * Holds a 4096-byte rotation grid for each region, taken from the low two bits that
 * MapRegion.decodeOverlays reads.
 */
final class MapRotations {
	static byte[][][] rotations;
}
