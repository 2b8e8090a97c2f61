/**
 * Holds one shared delay counter, an int that starts at zero.
 */
final class LoadingTimer {
	static int delay;
}
