final class RequestCounters {
	/**
	 * File requests sent on the urgent channel and not answered yet.
	 */
	static int urgentActiveCount;
}
