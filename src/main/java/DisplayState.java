/**
 * The largest viewport zoom the server allows, and the texture operation flushState drops.
 */
final class DisplayState {
	static short maxHeight;
	static Component2 canvas;
}
