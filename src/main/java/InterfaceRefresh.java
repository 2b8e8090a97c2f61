/**
 * The tab the server selected, and the repaint after a server state change.
 */
final class InterfaceRefresh {
	static int selectedTab;
	/**
	 * Marks the option tabs for repainting (client.resetState). The guard is not used.
	 */
	static final void refresh(byte guard) {
		client.resetState((byte) 102);
	}
}
