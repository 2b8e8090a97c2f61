/**
 * Holds a single static int height, zero until some code assigns it.
 */
final class ScreenSize {
	static int height;
}
