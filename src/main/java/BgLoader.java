/**
 * Counter of packet 85 sends.
 */
final class BgLoader {
	/**
	 * An int counter starting at 0; it wraps negative past 2147483647.
	 */
	static int packet85Count;
}
