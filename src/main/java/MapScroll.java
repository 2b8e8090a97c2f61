/**
 * Holds the map's current x scroll position as an int.
 */
final class MapScroll {
	static int currentX;
}
