final class DragTracker {
	static int mouseX;
	static int[] timers = new int[5];
}
