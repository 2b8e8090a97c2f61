/**
 * Counter of packet 236 sends.
 */
final class ItemStats {
	static int packet236Count;
}
