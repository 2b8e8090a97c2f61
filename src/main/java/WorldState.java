final class WorldState {
	/** Run energy, 0 to 100. */
	static int energy;
	/**
	 * Null until a cache is assigned.
	 */
	static Cache overlayCache;
}
