final class GroundItems {
	static GameException groundText = StringDecoder.encodeString((byte) 86, "Ground");
	static GameException germanNodeText = StringDecoder.encodeString((byte) 86, "Eintrag");
	static GameException pickupText = StringDecoder.encodeString((byte) 86, "Take");

	/**
	 * Brings the item pile drawn on tile x, y of the current plane in line with the ground items
	 * stored for it: with none stored the pile is taken off the tile.
	 */
	static final void refresh(int x, int y, byte check) {
		int plane = ModelDefinition.plane;
		Cache items = SceneQueues.groundItems[plane][x][y];
		if (items != null && items.first(0) != null)
			return;
		SceneQueues.groundItems[plane][x][y] = null;
		Tile tile = Scene2.regionDefs[plane][x][y];
		if (tile != null)
			tile.extras = null;
	}
}
