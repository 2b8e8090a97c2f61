final class Inventories {

	/**
	 * The amount of the item in a slot of an inventory, 0 when the inventory or slot is missing.
	 */
	static final int getItemCount(byte guard, int slot, int inventoryId) {
		ObjectSet set = (ObjectSet) Minimap.spriteCache.get((byte) -91, inventoryId);
		// A slot out of range gives 0 rather than throwing.
		if (set == null || slot < 0 || slot >= set.counts.length)
			return 0;
		return set.counts[slot];
	}
}
