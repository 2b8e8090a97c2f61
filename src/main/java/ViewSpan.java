/**
 * Holds one shared static int, width, which is zero until some code assigns it.
 */
final class ViewSpan {
	static int width;
}
