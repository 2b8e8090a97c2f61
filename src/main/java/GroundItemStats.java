/**
 * Counter of packet 50 sends.
 */
final class GroundItemStats {
	static int packet50Count;
}
