/**
 * Holds one static boolean, strict, which is false until it is set.
 */
final class DebugFlags {
	static boolean strict;
}
