/**
 * Holds two counters named after packets 242 and 108, both starting at zero.
 */
final class MenuStats {
	static int packet242Count;
	static int packet108Count;
}
