final class SkillLevels {
	/** Current (boosted or drained) skill levels. */
	static int[] current = new int[25];
	static GameException statusMessage;
}
