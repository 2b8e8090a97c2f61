/**
 * membersWorld stays false until set.
 */
final class WorldSettings {
	/**
	 * True on a members world.
	 */
	static boolean membersWorld;
}
