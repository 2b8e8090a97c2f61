final class ClientState {
	/**
	 * File requests sent on the urgent channel, by key.
	 */
	static NodeRing urgentActive = new NodeRing(4096);
	/**
	 * Set while SceneTile.prepareWorld rebuilds the scene.
	 */
	static boolean loading;

	/**
	 * The check is not used.
	 */
	static final void setLoading(int check, boolean loading) {
		ClientState.loading = loading;
	}
}
