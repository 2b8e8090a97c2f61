final class UITable {
	/**
	 * Bit 30 of a component's server flags: its items may be used and operated on.
	 */
	static final boolean hasFlag(int flags, int check) {
		return (flags >> 30 & 1) != 0;
	}
}
