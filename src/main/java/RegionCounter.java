/**
 * Holds one shared static int count, zero until other code changes it.
 */
final class RegionCounter {
	static int count;
}
