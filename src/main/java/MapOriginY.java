final class MapOriginY {
	/**
	 * South edge of the world map in tiles (its lowest 64-tile block times 64), set with
	 * MapBounds.originX when the map details are read.
	 */
	static int value;
}
