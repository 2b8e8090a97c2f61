/**
 * Holds one shared static int, x, which is zero until some code assigns it.
 */
final class ViewOrigin {
	static int x;
}
