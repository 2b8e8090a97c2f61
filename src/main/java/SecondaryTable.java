/**
 * Holds a static table of 32 long entries, all zero at start.
 */
final class SecondaryTable {
	static long[] entries = new long[32];
}
