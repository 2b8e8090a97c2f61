/**
 * Holds one static int, lastX, which starts at -1 until assigned.
 */
final class MouseHistory {
	static int lastX = -1;
}
