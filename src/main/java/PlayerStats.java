final class PlayerStats {
	/** Skill levels as their experience gives them (not boosted). */
	static int[] baseLevels = new int[25];
	/**
	 * Counters that start at 0; nothing here resets them.
	 */
	static int packet57Count;
	static int packet248Count;
}
