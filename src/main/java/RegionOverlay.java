final class RegionOverlay {
	/** The interface component a menu action refreshes afterwards. */
	static Actor selectedLoc;
	/** Set while mouse movement is recorded for the server. */
	static boolean recordMouse;
	static GameException overlayText;
	/** The component whose selected item slot is drawn half transparent. */
	static Actor highlightWidget;
	/** Output rate of the sound mixer, samples per second. */
	static int sampleRate = 22050;
	static GameException opcode4Line3 = StringDecoder.encodeString((byte) 86, "Please try again");

	/**
	 * Joins count strings of parts starting at start.
	 */
	static final GameException join(GameException[] parts, int check, int start, int count) {
		// The range start to start + count must lie inside parts, or arraycopy throws. A count of
		// 0 gives an empty range.
		GameException[] range = new GameException[count];
		System.arraycopy(parts, start, range, 0, count);
		return StringConcat.concat(range, -1);
	}
}
