/**
 * A shared static buffer of 32768 ints, all zero when the class loads.
 */
final class BlurBuffer {
	static int[] pixels = new int[32768];
}
