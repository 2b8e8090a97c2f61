/**
 * Holds a shared table of 256 int offsets, all zero at start.
 */
final class WaveTable {
	static int[] offsets = new int[256];
}
