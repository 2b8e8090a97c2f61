/**
 * Counter of packet 197 sends.
 */
final class HudBase {
	static int packet197Count;
}
