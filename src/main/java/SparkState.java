/**
 * Holds one static int, pending, zero until other code changes it.
 */
final class SparkState {
	static int pending;
}
