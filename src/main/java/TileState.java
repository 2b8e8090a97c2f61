/**
 * Holds paletteFade, a static int that starts at zero.
 */
final class TileState {
	static int paletteFade;
}
