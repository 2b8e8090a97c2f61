/**
 * Keeps a palette as an array of byte arrays, null until it is assigned.
 */
final class LocFiles {
	static byte[][] palette;
}
