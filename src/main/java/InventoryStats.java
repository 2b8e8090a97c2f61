/**
 * Counters of packet 141 and 105 sends.
 */
final class InventoryStats {
	static int packet141Count;
	static int packet105Count;
}
