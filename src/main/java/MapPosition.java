/**
 * Holds the map's current y position, zero until it is set.
 */
final class MapPosition {
	static int currentY;
}
