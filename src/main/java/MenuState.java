final class MenuState {
	static int optionCount;
	static int optionFourCount;
	/** Target flags of the selected spell: 0x1 ground items, 0x2 NPCs, 0x4 locs, 0x8 players, 0x10 items in interfaces, 0x20 interface components. */
	static int targetMask;
	/** Cursor of each right-click menu entry, beside the other menu arrays. */
	static int[] cursors = new int[500];

	/**
	 * Closes the right-click menu and drops its entries, as a new root interface makes them stale.
	 */
	static final void reset(byte check) {
		MapFileData.menuOpen = false;
		// Resetting the count is enough: addOption overwrites the arrays from index 0.
		Config.menuOptionCount = 0;
	}
}
