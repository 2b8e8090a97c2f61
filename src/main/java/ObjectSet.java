/**
 * An item container (inventory): the item id and amount of each slot, cached under its id.
 * Also holds statics of the scene draw and the sound queue.
 */
final class ObjectSet extends PacketHandler {
	static GameException setText;
	static GameException germanSceneText = StringDecoder.encodeString((byte) 86, "Szene");
	static GameException germanLevelText = StringDecoder.encodeString((byte) 86, "Stufe");
	static GameException legendTop = StringDecoder.encodeString((byte) 86, "Members world");
	static int errorCount;
	/** Interactive objects of the tile being drawn that are ready to be drawn. */
	static ChatArchive[] candidates = new ChatArchive[100];
	/** Delays of the queued sound effects (parallel to LightLevels.soundIds). */
	static int[] timers = new int[50];
	/**
	 * Item ids by slot; counts holds the amount for the same slot.
	 */
	int[] values;
	int[] counts;
}
