final class BitFlags {
	static final int or(int value, int bits) {
		// Sets the given bits; bits already set in value stay set.
		return value | bits;
	}

	/**
	 * Drops cached definitions of this kind. Nothing in the files caches them yet, so there is
	 * nothing to drop.
	 */
	static final void reset(byte check) {
	}
}
