/**
 * Temporary scene entities (projectiles, spot animations, moving objects): added for one frame
 * as interactive objects on the tiles they cover and listed in SlotCache.slots, from which
 * PixelBlender.clearCache removes them again.
 */
final class SceneGraph {
	/**
	 * Adds entity at world position (x, y), height z, covering size units around it; false when
	 * the list of temporary objects is full.
	 */
	static final boolean addEntity(int plane, int x, int y, int z, int size, Entity entity, int orientation,
			long uid, boolean solid) {
		// A null entity adds nothing but still returns true; only a full list returns false.
		if (entity == null)
			return true;
		if (Component2.slotCount >= SlotCache.slots.length)
			return false;
		// Positions are in 128ths of a tile, and the shift applies to the whole sum. For example,
		// x 300 with size 64 covers tiles 236 >> 7 = 1 to 364 >> 7 = 2.
		int minX = x - size >> 7;
		int maxX = x + size >> 7;
		int minY = y - size >> 7;
		int maxY = y + size >> 7;
		if (minX < 0)
			minX = 0;
		if (minY < 0)
			minY = 0;
		// Kept inside the 104 by 104 tile scene.
		if (maxX > 103)
			maxX = 103;
		if (maxY > 103)
			maxY = 103;
		ChatArchive object = new ChatArchive();
		object.uid = uid;
		object.plane = plane;
		object.x = x;
		object.y = y;
		object.z = z;
		object.model = entity;
		object.flags = orientation;
		object.minX = minX;
		object.maxX = maxX;
		object.minY = minY;
		object.maxY = maxY;
		object.tileX = x >> 7;
		object.tileY = y >> 7;
		for (int tileX = minX; tileX <= maxX; tileX++) {
			for (int tileY = minY; tileY <= maxY; tileY++) {
				Tile tile = Scene2.regionDefs[plane][tileX][tileY];
				if (tile == null)
					tile = Scene2.regionDefs[plane][tileX][tileY] = new Tile(plane, tileX, tileY);
				// A full tile skips this object, but the object still goes on its other tiles and
				// into the list.
				if (tile.objectCount >= tile.objects.length)
					continue;
				// Edge bits mark the sides where the object carries on into the next covered tile:
				// 1 toward lower x, 4 higher x, 8 lower y, 2 higher y.
				int edges = 0;
				if (tileX > minX)
					edges |= 1;
				if (tileX < maxX)
					edges |= 4;
				if (tileY > minY)
					edges |= 8;
				if (tileY < maxY)
					edges |= 2;
				tile.objects[tile.objectCount] = object;
				tile.objectFlags[tile.objectCount] = edges;
				tile.edgeFlags |= edges;
				tile.objectCount++;
			}
		}
		// Listed here so that PixelBlender.clearCache can take it off its tiles again.
		SlotCache.slots[Component2.slotCount++] = object;
		return true;
	}

	/**
	 * Removes the temporary entities of the last frame.
	 */
	static final void clear(int guard) {
		PixelBlender.clearCache();
	}
}
