/**
 * The cycle of the last exchange offer change, and the removal of an item container.
 */
final class ContainerState {

	static int redrawCycle;

	/**
	 * Drops item container containerId (an ObjectSet in Minimap.spriteCache), so its slots read
	 * as empty. The flag is not used.
	 */
	static final void reset(boolean flag, int containerId) {
		ObjectSet set = (ObjectSet) Minimap.spriteCache.get((byte) -91, containerId);
		// A container never stored is left as it is.
		if (set != null)
			set.unlink(0);
	}
}
