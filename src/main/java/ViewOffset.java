/**
 * Holds one shared static int, y, which is zero until some code assigns it.
 */
final class ViewOffset {
	static int y;
}
