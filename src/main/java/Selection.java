final class Selection {
	/** Interface of the selected (used) item. */
	static int interfaceId;
	/** Verb of the selected spell, the option its targets show. */
	static GameException actionText;
	static int index;

	/**
	 * Bit 23, the top bit of a component's 24-bit server flags (see UITable.hasFlag): its items
	 * can be selected with Use.
	 */
	static final boolean isFlagSet(int check, int flags) {
		// For example, flags 0x800000 have the bit set and 0x7fffff do not.
		return (flags >> 23 & 1) != 0;
	}
}
