/**
 * Holds a single static int y, zero until some code assigns it.
 */
final class ScreenAnchor {
	static int y;
}
