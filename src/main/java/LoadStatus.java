final class LoadStatus {
	/**
	 * Map-region loading state: 0 ready, 1 files still missing, 2 loc models not ready.
	 */
	static int code;
}
