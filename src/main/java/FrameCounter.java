/**
 * Holds one shared integer, fps, and has no methods of its own.
 */
final class FrameCounter {
	static int fps;
}
