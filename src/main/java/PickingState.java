/**
 * Holds one shared static int flag, zero until something sets it.
 */
final class PickingState {
	static int flagB;
}
