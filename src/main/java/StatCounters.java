/**
 * Holds one static int, clearCount, zero until other code changes it.
 */
final class StatCounters {
	static int clearCount;
}
