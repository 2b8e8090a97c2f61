/**
 * Holds one static int, count, which starts at zero until assigned.
 */
final class OverlayTypes {
	static int count;
}
