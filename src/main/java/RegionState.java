final class RegionState {
	static int pendingId = -1;
}
