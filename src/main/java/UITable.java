final class UITable {
	/**
	 * Bit 22 of a component's server flags: its items may be used and operated on. The flags are
	 * the 24-bit settings packets 34 and 178 read (WidgetFlags.getFlags); bits 1 to 19 hold the
	 * options, the target mask and the drag depth, the top two bits these two helpers.
	 */
	static final boolean hasFlag(int flags, int check) {
		// check is not used; e.g. flags 0x400000 gives true.
		return (flags >> 22 & 1) != 0;
	}
}
