final class MouseTracker {
	static int packetCount;
	static int pendingY;
}
