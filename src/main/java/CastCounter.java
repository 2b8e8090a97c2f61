/**
 * Counter of the cast options added to the menu.
 */
final class CastCounter {
	/**
	 * An int counter starting at 0; it wraps negative past 2147483647.
	 */
	static int count;
}
