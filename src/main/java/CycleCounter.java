/**
 * Holds a static int cycle counter that starts at zero.
 */
final class CycleCounter {
	static int cycle;
}
