/**
 * Holds two static int counters, countE and frameCount, both zero at start.
 */
final class Stats {
	static int countE;
	static int frameCount;
}
