final class VarData {
	/**
	 * Drops the cached varbit definitions. Nothing in the files caches them yet, so there is
	 * nothing to drop.
	 */
	static final void clear(int check) {
	}
}
