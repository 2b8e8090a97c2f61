/**
 * Holds a shared array of 100 ints, xs, all zero at start.
 */
final class WidgetPositions {
	static int[] xs = new int[100];
}
