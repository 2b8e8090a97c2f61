/**
 * Holds one static key code, 0 until some code stores one.
 */
final class KeyInput {
	static int keyCode;
}
