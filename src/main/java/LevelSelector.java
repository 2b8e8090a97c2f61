final class LevelSelector {
	/**
	 * Lowest level the scene draws: the local player's level in low-detail mode, else 0.
	 */
	static int minLevel;

	/**
	 * Stored as given, with no check against the levels the scene has.
	 */
	static final void select(int level) {
		minLevel = level;
	}
}
