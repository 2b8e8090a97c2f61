/**
 * Holds one shared static integer, level, and has no methods.
 */
final class FadeTimer {
	static int level;
}
