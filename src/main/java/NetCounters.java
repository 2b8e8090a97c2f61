final class NetCounters {
	/**
	 * File requests sent on the normal channel and not answered yet.
	 */
	static int normalActiveCount;
}
