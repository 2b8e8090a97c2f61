/**
 * Holds one static int counter named for packet 157, starting at zero.
 */
final class ObjectStats {
	static int packet157Count;
}
