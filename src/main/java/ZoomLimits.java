/**
 * Holds one shared static short, defaultWidth, which starts at zero until assigned.
 */
final class ZoomLimits {
	static short defaultWidth;
}
