/**
 * Holds a 50-entry int array named soundIds, all 0 at class load.
 */
final class LightLevels {
	static int[] soundIds = new int[50];
}
