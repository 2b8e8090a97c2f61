/**
 * Holds the id of the highlighted marker icon, which starts at -1.
 */
final class MarkerSettings {
	static int highlightIcon = -1;
}
