/**
 * Holds one shared static int count, zero until other code sets it.
 */
final class QueueCounts {
	static int containerCount;
}
