/**
 * Holds a single static int mode, zero until some code assigns it.
 */
final class ScreenCursor {
	static int mode;
}
