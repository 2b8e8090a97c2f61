/**
 * Holds the map width; MapRegion.decodeOverlays needs a region to lie fully inside it.
 */
final class MapSize {
	static int width;
}
