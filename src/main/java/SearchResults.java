/**
 * The item ids found by the last item search (client script 4210), read one by one with
 * ChannelState.searchCursor.
 */
final class SearchResults {

	static short[] results;

	/**
	 * Whether c is an ASCII digit.
	 */
	static final boolean isNumeric(int c, int guard) {
		return c >= 48 && c <= 57;
	}
}
