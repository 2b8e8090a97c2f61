/**
 * Builds the terrain of an instanced map: each 8 by 8 chunk of the 13 by 13 grid in
 * DynamicMap.chunks is copied from a chunk of a loaded region. A chunk value packs the source
 * level in bits 24 and 25, the source chunk x in bits 14 to 23, the source chunk y in bits 3 to
 * 13 and the rotation in bits 1 and 2; -1 is an empty chunk.
 */
final class InstanceBuilder {
	static Object pending;

	static final void build(int check, boolean flag) {
		// 13 chunks of 8 tiles give the 104-tile scene on each of the 4 levels.
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 13; x++) {
				for (int y = 0; y < 13; y++) {
					int chunk = DynamicMap.chunks[level][x][y];
					if (chunk == -1)
						continue;
					// For example, source level 0, chunk (402, 400) and rotation 1 pack as 402 <<
					// 14 | 400 << 3 | 1 << 1.
					int sourceLevel = chunk >> 24 & 3;
					int rotation = chunk >> 1 & 3;
					int chunkX = chunk >> 14 & 0x3ff;
					int chunkY = chunk >> 3 & 0x7ff;
					// A region is 8 by 8 chunks. Chunk (402, 400) is in region 50, 50, which gives
					// id 50 << 8 | 50 = 12850.
					int regionId = (chunkX / 8 << 8) + chunkY / 8;
					for (int l = 0; l < RegionList.regionIds.length; l++) {
						// A region whose terrain is not loaded leaves the chunk unpainted.
						if (RegionList.regionIds[l] != regionId || MapFiles.terrain[l] == null)
							continue;
						// (chunkX & 7) * 8 is the chunk's first tile inside its region, 0..56.
						SceneLayer.paintOverlay((chunkX & 7) * 8, false, level, (byte) 11, rotation, MapFiles.terrain[l],
								ScanlineBuffers.collisionMaps, x * 8, y * 8, sourceLevel, (chunkY & 7) * 8);
						break;
					}
				}
			}
		}
	}
}
