/**
 * Holds counter, a static int that starts at zero.
 */
final class UsageStats {

	static int counter;
}
