/**
 * Holds five int amplitude slots in a static array, zeroed at class load.
 */
final class ShakeSettings {
	static int[] amplitude = new int[5];
}
