/**
 * Scattered statics: the world list sort columns in priority order, the key code of the key being polled and a text the German set rebinds.
 */
final class IdentityTable {
	static int[] sortColumn = { 0, 1, 2, 3 };
	static int keyCode;
	static GameException identityText;
}
