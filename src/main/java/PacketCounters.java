/**
 * Counters of packet 61 and 145 sends.
 */
final class PacketCounters {
	static int packet61Count;
	static int packet145Count;
}
