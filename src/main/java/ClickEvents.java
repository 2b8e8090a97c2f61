final class ClickEvents {
	/**
	 * X of the last click seen by the mouse listener.
	 */
	static volatile int pendingX;
}
