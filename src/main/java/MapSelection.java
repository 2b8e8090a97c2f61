/**
 * Holds a selected map index, which starts at -1.
 */
final class MapSelection {
	static int index = -1;
}
