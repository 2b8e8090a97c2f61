final class StreamState {
	/** The ambient loc sounds (PlayerSync nodes) of the scene. */
	static Cache sharedState = new Cache();
	static StreamState cachedStream;
}
