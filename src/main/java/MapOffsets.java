final class MapOffsets {
	static int y;
}
