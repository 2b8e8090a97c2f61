/**
 * Holds optionNineCount, a static int that starts at zero.
 */
final class UiCounters {
	static int optionNineCount;
}
