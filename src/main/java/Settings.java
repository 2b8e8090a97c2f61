/**
 * Groups static setting fields; selectedIndex starts at -1 and the others at zero.
 */
final class Settings {
	static int selectedIndex = -1;
	static int value;
	static int insertMode;
	static int driftZoomStep;
	static double currentGamma;
}
