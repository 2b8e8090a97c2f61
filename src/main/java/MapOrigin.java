/**
 * The tile y of the loaded region's corner (the x is Shapes.baseX) and the tile y where the world map area starts.
 */
final class MapOrigin {
	/**
	 * Chunk-aligned: always a multiple of 8 once loadMap has set it.
	 */
	static int baseY;
	/**
	 * Subtracted from each overlay region's tile y in MapRegion.decodeOverlays.
	 */
	static int originY;
}
