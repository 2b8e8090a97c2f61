/**
 * Holds a shared static array of 1000 long keys, each starting at zero.
 */
final class Picking {
	static long[] keys = new long[1000];
}
