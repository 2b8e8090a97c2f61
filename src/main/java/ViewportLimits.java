/**
 * Holds one shared static short, maxWidth, which is zero until assigned.
 */
final class ViewportLimits {
	static short maxWidth;
}
