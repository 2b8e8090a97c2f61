/**
 * Holds the terrain data as an array of byte arrays.
 */
final class MapFiles {
	static byte[][] terrain;
}
