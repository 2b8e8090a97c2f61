final class SceneStats {
	static int cullCount;
	static int sceneTick;
	/** Number of active occluders in SceneCache.entities. */
	static int entityCount;
}
