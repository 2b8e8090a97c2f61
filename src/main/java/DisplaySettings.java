/**
 * Holds a static int, mode, and a boolean, clampWidgets, which start as zero and false.
 */
final class DisplaySettings {
	static int mode;
	static boolean clampWidgets;
}
