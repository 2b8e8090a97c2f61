/**
 * Holds a hovered map index, which starts at -1.
 */
final class MapHover {
	static int index = -1;
}
