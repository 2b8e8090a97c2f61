final class EnumData {
	/**
	 * Drops the cached enums. EnumCache keeps its cache private and never evicts, so there is
	 * nothing to drop from here.
	 */
	static final void clear(int check) {
	}
}
