/**
 * Holds one shared int counter, zero until other code changes it.
 */
final class IdleTracker {
	static int logoutPacketCount;
}
