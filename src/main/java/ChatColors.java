/**
 * The index is the colour kind 0 to 5; other kinds fall outside this table.
 */
final class ChatColors {
	/**
	 * Overhead text colours for the plain colour kinds 0 to 5: yellow, red, green, cyan, magenta
	 * and white.
	 */
	static int[] colors = { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };
}
