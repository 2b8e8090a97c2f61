/**
 * Holds one static boolean, ready, which is false from class load until set.
 */
final class DebugOverlay {
	static boolean ready;
}
