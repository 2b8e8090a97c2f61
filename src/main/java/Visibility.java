/**
 * Tile occlusion test of the scene draw: true when the four corners of the tile, at their ground
 * heights, all lie inside an occluder (SceneHelper.pointInRegion). The result is cached per frame
 * in ResourceLoader2.tileCycles as CycleCounter.cycle (occluded) or its negative (not occluded).
 */
final class Visibility {
	static final boolean isVisible(int level, int tileX, int tileY) {
		int cycle = ResourceLoader2.tileCycles[level][tileX][tileY];
		// A stored value counts only when it matches the current cycle; any other value is
		// computed again.
		if (cycle == -CycleCounter.cycle)
			return false;
		if (cycle == CycleCounter.cycle)
			return true;
		// 128 units per tile; corners are tested 1 unit inside, e.g. tile 3 tests x 385 and 511.
		int x = tileX << 7;
		int y = tileY << 7;
		// Reads tileX + 1 and tileY + 1, so the tile must not be on the last row or column of the
		// heights.
		if (SceneHelper.pointInRegion(x + 1, TileData.tiles[level][tileX][tileY], y + 1)
				&& SceneHelper.pointInRegion(x + 128 - 1, TileData.tiles[level][tileX + 1][tileY], y + 1)
				&& SceneHelper.pointInRegion(x + 128 - 1, TileData.tiles[level][tileX + 1][tileY + 1], y + 128 - 1)
				&& SceneHelper.pointInRegion(x + 1, TileData.tiles[level][tileX][tileY + 1], y + 128 - 1)) {
			ResourceLoader2.tileCycles[level][tileX][tileY] = CycleCounter.cycle;
			return true;
		}
		// The negative cycle caches the result as not occluded.
		ResourceLoader2.tileCycles[level][tileX][tileY] = -CycleCounter.cycle;
		return false;
	}
}
