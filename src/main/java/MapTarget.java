/**
 * Holds the tile y of the map target, which starts at -1 like MapView.targetX.
 */
final class MapTarget {
	static int targetY = -1;
}
