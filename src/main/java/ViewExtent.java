/**
 * Holds one shared static int, height, which is zero until some code assigns it.
 */
final class ViewExtent {
	static int height;
}
