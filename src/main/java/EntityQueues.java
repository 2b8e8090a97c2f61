/**
 * Holds one shared Cache, pending, which is created when the class loads.
 */
final class EntityQueues {
	static Cache pending = new Cache();
}
