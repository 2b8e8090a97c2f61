final class GroundItems {
	static GameException groundText = StringDecoder.encodeString((byte) 86, "Ground");
	static GameException germanNodeText = StringDecoder.encodeString((byte) 86, "Eintrag");
	static GameException pickupText = StringDecoder.encodeString((byte) 86, "Take");

	/**
	 * Brings the item pile drawn on tile x, y of the current plane in line with the ground items
	 * stored for it: with none stored the pile is taken off the tile; else the pile shows the
	 * model of the first stack on top and of the next two stacks of other items under it, on the
	 * ground at the middle of the tile (Tile.extras, which SoundEngine draws). Its key is the
	 * tile with kind 3 in bits 29 and 30, in the layout of the loc keys (MixerState).
	 */
	static final void refresh(int x, int y, byte check) {
		int plane = LocType.sceneLevel;
		Cache items = SceneQueues.groundItems[plane][x][y];
		// An empty list counts as no items, and the tile's slot is cleared as well.
		GroundItem top = items == null ? null : (GroundItem) items.first(0);
		if (top == null) {
			SceneQueues.groundItems[plane][x][y] = null;
			Tile tile = Scene2.regionDefs[plane][x][y];
			if (tile != null)
				tile.extras = null;
			return;
		}
		GroundItem second = null;
		GroundItem third = null;
		// The loop starts after top, so top itself is never picked as second or third.
		for (GroundItem item = (GroundItem) items.next((byte) -89); item != null; item = (GroundItem) items.next((byte) -89)) {
			// Second is the first stack whose id differs from top's; third is the first one after
			// that whose id differs from both.
			if (second == null && item.id != top.id)
				second = item;
			else if (third == null && second != null && item.id != top.id && item.id != second.id)
				third = item;
		}
		ArrayCopy pile = new ArrayCopy();
		// Tiles are 128 units wide, and +64 puts the pile in the middle: tile 10, 5 gives 1344,
		// 704.
		pile.x = x * 128 + 64;
		pile.y = y * 128 + 64;
		pile.z = ShapeData.sampleHeight(plane, pile.x, pile.y, (byte) -38);
		// For tile 10, 5 the key is 3 << 29 | 5 << 7 | 10 = 0x6000028A; an x of 128 or more would
		// spill into y's bits.
		pile.rot = 3L << 29 | y << 7 | x;
		pile.partA = model(top);
		pile.partB = model(second);
		pile.partC = model(third);
		Tile tile = Scene2.regionDefs[plane][x][y];
		// A tile with nothing else on it is created so that the pile has a place.
		if (tile == null)
			tile = Scene2.regionDefs[plane][x][y] = new Tile(plane, x, y);
		tile.extras = pile;
	}

	/**
	 * The ground model of a stack (ItemModel); null for no stack.
	 */
	private static Entity model(GroundItem item) {
		return item == null ? null : new ItemModel(item.id, item.amount);
	}
}
