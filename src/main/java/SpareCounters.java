/**
 * Holds one static int counter, zero until other code changes it.
 */
final class SpareCounters {
	static int spareCounter;
}
