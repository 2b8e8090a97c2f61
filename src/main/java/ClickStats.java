/**
 * Counter of packet 237 sends.
 */
final class ClickStats {
	static int packet237Count;
}
