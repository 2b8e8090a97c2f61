final class ClickQueue {
	/**
	 * Y of the last click seen by the mouse listener.
	 */
	static volatile int pendingY;
}
