/**
 * Holds five static int timers in one array, all zero at start.
 */
final class DragTracker {
	static int[] timers = new int[5];
}
