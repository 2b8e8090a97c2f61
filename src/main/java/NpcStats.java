/**
 * Holds two static int counters named for packets 67 and 55, both starting at zero.
 */
final class NpcStats {
	static int packet67Count;
	static int packet55Count;
}
