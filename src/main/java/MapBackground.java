/**
 * Holds one shared colour index int for the map background.
 */
final class MapBackground {
	static int colourIndex;
}
