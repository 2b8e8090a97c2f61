/**
 * Holds a shared static table of 100 ints, all zero at start.
 */
final class RegionHeights {
	static int[] values = new int[100];
}
