/**
 * The public chat filter mode.
 */
final class ChatFilter {
	/**
	 * Defaults to 0 until a filter mode is set.
	 */
	static int mode;
}
