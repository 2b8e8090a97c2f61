final class Selection {
	/** Interface of the selected (used) item. */
	static int interfaceId;
	/** Verb of the selected spell, the option its targets show. */
	static GameException actionText;
	static int index;

	/**
	 * Bit 31 of a component's server flags: its items can be selected with Use.
	 */
	static final boolean isFlagSet(int check, int flags) {
		return flags >>> 31 != 0;
	}
}
