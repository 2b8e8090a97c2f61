final class IdleTimer {
	/**
	 * Sets the mouse and keyboard idle counts, so the idle logout is not sent again at once.
	 */
	static final void set(int check, int ticks) {
		// Mouse events reset ChatArchive.counter to 0, and key presses reset idleTicks.
		ChatArchive.counter = ticks;
		KeyboardState.idleTicks = ticks;
	}
}
