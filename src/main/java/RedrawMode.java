/**
 * Holds one shared static int named level, zero until set elsewhere.
 */
final class RedrawMode {
	static int level;
}
