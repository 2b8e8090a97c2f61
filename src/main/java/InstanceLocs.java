/**
 * Places the locs of an instanced map, chunk by chunk as InstanceBuilder does the terrain.
 */
final class InstanceLocs {
	/**
	 * Decodes chunks exactly as InstanceBuilder.build does; the two bit layouts must stay in step.
	 */
	static final void build(boolean flag, byte check) {
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 13; x++) {
				for (int y = 0; y < 13; y++) {
					int chunk = DynamicMap.chunks[level][x][y];
					if (chunk == -1)
						continue;
					int sourceLevel = chunk >> 24 & 3;
					int rotation = chunk >> 1 & 3;
					int chunkX = chunk >> 14 & 0x3ff;
					int chunkY = chunk >> 3 & 0x7ff;
					int regionId = (chunkX / 8 << 8) + chunkY / 8;
					for (int l = 0; l < RegionList.regionIds.length; l++) {
						// Only a region with a loaded loc file supplies locs; otherwise the chunk
						// gets none.
						if (RegionList.regionIds[l] != regionId || LocFiles.palette[l] == null)
							continue;
						// processSegments takes the window y as segmentYOffset and its x as
						// segmentXOffset (position bits 6-11 are x: they give x at rotation 0).
						Renderable.processSegments(level, rotation, (chunkY & 7) * 8, (chunkX & 7) * 8, x * 8, false, sourceLevel,
								ScanlineBuffers.collisionMaps, y * 8, -1137131194, LocFiles.palette[l]);
						break;
					}
				}
			}
		}
	}
}
