/**
 * Holds heights, a static three-dimensional int array that starts null.
 */
final class TileGrid {
	static int[][][] heights;
}
