/**
 * Holds one shared static int, cosPitch, which is zero until some code assigns it.
 */
final class ViewPitch {
	static int cosPitch;
}
