/**
 * Holds five int intensity slots in a static array, zeroed at class load.
 */
final class ShakeTables {
	static int[] intensity = new int[5];
}
