/**
 * Holds one static int counter, zero until other code changes it.
 */
final class StatTracker {

	static int counter;
}
