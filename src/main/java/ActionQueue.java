/**
 * Holds one shared static count, pendingCount, which starts at zero until assigned.
 */
final class ActionQueue {
	static int pendingCount;
}
