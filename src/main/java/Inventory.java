/**
 * Sets the slots of the item containers (ObjectSet, kept in Minimap.spriteCache under their id)
 * as the server sends them.
 */
final class Inventory {
	/** The entries packet 7 sends; packet 122 picks one into ModelDefinition.selectedModel. */
	static UpdateCache cache = new UpdateCache();

	/**
	 * Puts amount of item itemId in slot of container containerId, making the container or
	 * growing it when it is missing or too small; empty slots hold item -1. The guard is not used.
	 */
	static final void setSlot(int slot, int amount, int itemId, int containerId, int guard) {
		ObjectSet set = (ObjectSet) Minimap.spriteCache.get((byte) -91, containerId);
		if (set == null) {
			set = new ObjectSet();
			// A new container starts with one empty slot.
			set.values = new int[] { -1 };
			set.counts = new int[] { 0 };
			// Stored before the slot is set; the later writes go to the same object.
			Minimap.spriteCache.put(set, (byte) -14, containerId);
		}
		// Grows to exactly slot + 1. For example, length 2 and slot 4 give length 5, with slots 2
		// and 3 empty (-1, 0).
		if (set.values.length <= slot) {
			int[] values = new int[slot + 1];
			int[] counts = new int[slot + 1];
			for (int index = 0; index < values.length; index++) {
				values[index] = index < set.values.length ? set.values[index] : -1;
				counts[index] = index < set.counts.length ? set.counts[index] : 0;
			}
			set.values = values;
			set.counts = counts;
		}
		set.values[slot] = itemId;
		set.counts[slot] = amount;
	}
}
