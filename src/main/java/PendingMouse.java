/**
 * button is volatile because the listener writes it on another thread from the one that reads it.
 */
final class PendingMouse {
	/**
	 * Mouse button held now, as last seen by the mouse listener.
	 */
	static volatile int button;
}
