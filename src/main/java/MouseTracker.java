/**
 * Holds packetCount and the volatile pendingY that MouseRecorder samples every 50 ms.
 */
final class MouseTracker {
	static int packetCount;
	static volatile int pendingY;
}
