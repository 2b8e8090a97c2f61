/**
 * Holds one shared int, zero until other code sets it.
 */
final class InputQueue {
	static int pending;
}
