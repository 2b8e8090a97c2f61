final class Indices {
	/**
	 * Indices of the local npcs into the npc table, in update order.
	 */
	static int[] map = new int[32768];
}
