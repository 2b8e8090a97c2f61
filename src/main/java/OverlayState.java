/**
 * Holds a static two-dimensional byte array, overlay, null until something assigns it.
 */
final class OverlayState {
	static byte[][] overlay;
}
