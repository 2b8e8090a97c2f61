/**
 * Holds the tile x of the world map's origin, which MapRegion.decodeOverlays subtracts, plus a
 * grid of tile colours.
 */
final class MapBounds {
	static int originX;
	static int[][][] tileColors;
}
