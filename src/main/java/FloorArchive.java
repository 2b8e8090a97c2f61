/**
 * Holds one shared boolean flag, awaitingTarget, and has no methods.
 */
final class FloorArchive {
	static boolean awaitingTarget;
}
