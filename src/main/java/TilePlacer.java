/**
 * Removes the location of one layer (0 wall, 1 wall decoration, 2 interactive object, 3 ground
 * decoration) from a tile of the scene and its blocking from the collision map, before a
 * changed location is placed there. The scene is looked up at plane, the level the location
 * stands on in the scene (MixerState.addLocation places it there); level is the map plane of its
 * ground, one above on bridge tiles. addBlockRect spans its second argument along x.
 */
final class TilePlacer {
	static final void place(int x, CollisionMap map, int guard, int layer, int level, int y, int plane) {
		// A key of 0 means the layer holds nothing on this tile.
		long uid = 0L;
		if (layer == 0)
			uid = client.getWallTag(plane, x, y);
		else if (layer == 1)
			uid = ModelRegistry.findKey(plane, x, y);
		else if (layer == 2)
			uid = GroundIndex.findKey(plane, x, y);
		else if (layer == 3)
			uid = GameUi.getLayerValue(plane, x, y);
		if (uid == 0L)
			return;
		// Key layout: bits 14-18 shape, bits 20-21 rotation, upper 32 bits location id.
		int id = (int) (uid >>> 32) & 0x7fffffff;
		// (int) uid keeps the low word; e.g. 1212416 = 10 << 14 | 1 << 20 gives shape 10, rotation
		// 1.
		int shape = (int) uid >> 14 & 0x1f;
		int rotation = (int) uid >> 20 & 0x3;
		LocDefinition definition = Viewport.getDefinition(id, -21035);
		// The tile fields are cleared only after the key was found, so an empty layer leaves the
		// tile untouched.
		Tile tile = Scene2.regionDefs[plane][x][y];
		if (layer == 0) {
			tile.particles = null;
			// With clipMode 0 the location never blocked, so there is nothing to take from the
			// map.
			if (definition.clipMode != 0)
				map.addWallFlags(true, definition.isWalkable, x, shape, rotation, y);
		} else if (layer == 1) {
			tile.effects = null;
		} else if (layer == 2) {
			LocType.clearLocObject(plane, x, y);
			if (definition.clipMode != 0)
				map.addBlockRect(x, definition.sizeX, 31317, definition.isWalkable, definition.sizeY, rotation, y);
		} else {
			tile.textTag = null;
			// Ground decorations block only with clipMode 1, while walls and objects block with
			// any non-zero mode.
			if (definition.clipMode == 1)
				map.removeBlockFlagAt(x, y, 7446);
		}
	}
}
