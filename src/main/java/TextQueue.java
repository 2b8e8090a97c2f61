final class TextQueue {
	/**
	 * Number of overhead labels queued in StatusBars during the current entity pass.
	 */
	static int pendingFlag;
}
