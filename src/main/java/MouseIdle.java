/**
 * Holds one static int counter, count, which starts at zero.
 */
final class MouseIdle {
	static int count;
}
