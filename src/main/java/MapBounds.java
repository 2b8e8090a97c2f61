final class MapBounds {
	static int originX;
	static int width;
	static int[][][] tileColors;
}
