/**
 * Holds one shared static flag, focused, which is false until some code sets it.
 */
final class WindowState {
	static boolean focused;
}
