/**
 * Holds a single static int, y, which is zero until something assigns it.
 */
final class DragBounds {
	static int y;
}
