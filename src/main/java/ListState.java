/**
 * The scene layer of each location shape, and the cycle of the last friends list change.
 */
final class ListState {
	static int[] layerTypes = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3 };
	static int friendsCycle;
}
