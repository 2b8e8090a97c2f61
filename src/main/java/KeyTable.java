final class KeyTable {

	/** The mode client script 5202 sets. */
	static int filterMode;

	/**
	 * Keeps the mode exactly as given, with no range check; guard is not read.
	 */
	static final void setFilterMode(int mode, int guard) {
		filterMode = mode;
	}
}
