/**
 * Holds one shared player index as an int, zero by default.
 */
final class LocalPlayer {
	static int index;
}
