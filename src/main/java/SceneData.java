/**
 * Holds one static int array of 32768 entries, zero-filled when the class loads.
 */
final class SceneData {
	static int[] heat = new int[32768];
}
