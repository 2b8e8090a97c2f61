/**
 * Holds a 4 by 13 by 13 int grid, chunks, with every cell zero at first.
 */
final class DynamicMap {
	static int[][][] chunks = new int[4][13][13];
}
