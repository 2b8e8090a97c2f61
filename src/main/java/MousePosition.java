/**
 * Volatile, because MouseRecorder reads it from its own sampling loop.
 */
final class MousePosition {
	/**
	 * Mouse x as last seen by the mouse listener.
	 */
	static volatile int pendingX;
}
