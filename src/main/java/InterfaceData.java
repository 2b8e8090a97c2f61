final class InterfaceData {
	/**
	 * Drops cached definitions of this kind. Nothing in the files caches them yet, so there is
	 * nothing to drop.
	 */
	static final void clear(int check) {
	}
}
