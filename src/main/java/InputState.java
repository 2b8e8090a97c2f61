final class InputState {
	/**
	 * X of the last mouse click, copied from ClickEvents.pendingX each cycle.
	 */
	static int rowCount;
	static int clickCount;
	/**
	 * Set to 250 when an interface component with the looked up content type is found.
	 */
	static int cooldown;
}
