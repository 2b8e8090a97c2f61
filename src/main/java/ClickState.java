final class ClickState {
	/**
	 * Button of a click not yet taken by the game cycle, 0 when none; set by the mouse listener.
	 */
	static volatile int pendingButton;
	/**
	 * Time in milliseconds of the last mouse click.
	 */
	static long time;
	/**
	 * Interface component the current click went to, or null.
	 */
	static Actor target;
}
