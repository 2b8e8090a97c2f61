/**
 * currentWorld stays zero until a world is chosen.
 */
final class WorldInfo {
	/** Number of the world the client is logged in to. */
	static int currentWorld;
}
