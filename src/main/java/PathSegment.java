/**
 * Queue of script events (LoginScreen) run each game tick.
 */
final class PathSegment {
	/**
	 * A single queue shared by the whole client, created when the class loads.
	 */
	static Cache events = new Cache();
}
