final class Loader {
	/**
	 * Called between the steps of a scene rebuild: keeps the disk I/O worker thread alive so
	 * the cache requests queued meanwhile still get served.
	 */
	static final void poll(byte check) {
		RequestWorker.wake(check);
	}

	/**
	 * Decodes the terrain file of every loaded region (region x in bits 8 up of the id, y in the
	 * low byte): 4 levels of 64 by 64 tile records, placed at the region's offset in the scene.
	 * The tiles inside the scene lose the border mark (bit 24) of their collision maps.
	 */
	static final void decodeTerrain(byte check, boolean flag) {
		for (int l = 0; l < MapFiles.terrain.length; l++) {
			byte[] data = MapFiles.terrain[l];
			// A region with no terrain file is skipped, and its tiles keep their border mark.
			if (data == null)
				continue;
			// For example, region id 0x3232 has x = 50, so 50 * 64 = 3200. With a base of 3136 the
			// offset is 64.
			int offsetX = (RegionList.regionIds[l] >> 8) * 64 - Shapes.baseX;
			int offsetY = (RegionList.regionIds[l] & 0xff) * 64 - MapOrigin.baseY;
			for (int level = 0; level < 4; level++) {
				for (int x = 0; x < 64; x++) {
					for (int y = 0; y < 64; y++) {
						int tileX = offsetX + x;
						int tileY = offsetY + y;
						// Only the inner tiles 1 to 102 are cleared; the scene's outer ring keeps
						// bit 24.
						if (tileX > 0 && tileY > 0 && tileX < 103 && tileY < 103)
							ScanlineBuffers.collisionMaps[level].flags[tileX][tileY] &= ~0x1000000;
					}
				}
			}
			// All 4 * 64 * 64 records are handed on in level, x, y order, wherever their tiles
			// land.
			BitReader reader = new BitReader(data);
			for (int level = 0; level < 4; level++) {
				for (int x = 0; x < 64; x++) {
					for (int y = 0; y < 64; y++)
						CollisionMap.readTileData(offsetY + y, reader, level, offsetX + x, false, Shapes.baseX, (byte) -122, 0, MapOrigin.baseY);
				}
			}
		}
	}
}
