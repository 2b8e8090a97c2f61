final class StructData {
	/**
	 * Drops the cached struct definitions. Nothing in the files caches them yet, so there is
	 * nothing to drop.
	 */
	static final void clear(int check) {
	}
}
