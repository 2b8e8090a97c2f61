final class RegionState {
	static int mapData;
}
