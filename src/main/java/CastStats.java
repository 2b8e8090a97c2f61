/**
 * Counter of the spare menu options added.
 */
final class CastStats {
	/**
	 * Starts at 0 and, as an int, wraps negative past 2147483647.
	 */
	static int spareCount;
}
