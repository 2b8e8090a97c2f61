/**
 * searchCursor defaults to 0 before any search result is returned.
 */
final class ChannelState {

	/** The next search result client script 4211 returns. */
	static int searchCursor;
}
