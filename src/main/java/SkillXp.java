/**
 * Holds 25 int values, the same length as SkillLevels.current, zeroed at start.
 */
final class SkillXp {
	static int[] values = new int[25];
}
