final class Hud {
	static Object hudRef;

	/**
	 * Projects the point heightOffset above the ground under entity into the 3D view with the
	 * scene camera (as RegionIds.draw projects tile corners) and leaves its view position in
	 * ProjectedX.selectedIndex and ProjectedY.selectedIndex, both -1 when the point is off the
	 * scene or behind the near plane. halfWidth and halfHeight are the view centre. The guard,
	 * offsetY and height are not used by this projection.
	 */
	static final void drawMarker(int halfHeight, int guard, int offsetY, int halfWidth, int height, PathWalker entity, int heightOffset) {
		// sceneX and sceneY are already in scene units, 128 to a tile, so they pass through
		// unchanged.
		drawMarker(halfHeight, halfWidth, entity.sceneX, entity.sceneY, heightOffset);
	}

	/**
	 * Projects the point of a tile hint (packet 182, type 2) as the form above projects an
	 * entity's: its world tile less the region's base (Shapes.baseX, MapOrigin.baseY) times 128,
	 * plus its offsets inside the tile, raised over the ground by its height in scene units, the
	 * unit of the offsets and of the other arrows' heights.
	 */
	static final void drawMarker(int halfHeight, int halfWidth, HintIcon hint) {
		// For example, tile 3222 with base 3200 and offset 64 gives (3222 - 3200) * 128 + 64 =
		// 2880.
		drawMarker(halfHeight, halfWidth, (hint.tileX - Shapes.baseX) * 128 + hint.offsetX,
				(hint.tileY - MapOrigin.baseY) * 128 + hint.offsetY, hint.height);
	}

	/** Projects the point heightOffset above the ground at scene position x, z, as above. */
	static final void drawMarker(int halfHeight, int halfWidth, int x, int z, int heightOffset) {
		// The scene is 104 tiles, so 13312 units, on a side; outside it there is no ground height
		// to sample.
		if (x < 0 || z < 0 || x >= 104 * 128 || z >= 104 * 128) {
			ProjectedX.selectedIndex = -1;
			ProjectedY.selectedIndex = -1;
			return;
		}
		// Subtracting heightOffset raises the point because y grows downward. The result is then
		// taken relative to the camera height.
		int y = ShapeData.sampleHeight(LocType.sceneLevel, x, z, (byte) 121) - heightOffset - Lighting.baseY;
		x -= TileData.cameraX;
		z -= Camera2.cameraZ;
		// Yaw and pitch are applied in turn. The sines and cosines are scaled by 65536, so each
		// product is shifted down 16.
		int viewX = z * Trig.sinYaw + x * ViewYaw.cosYaw >> 16;
		int rotZ = z * ViewYaw.cosYaw - x * Trig.sinYaw >> 16;
		int viewY = y * ViewPitch.cosPitch - rotZ * Definitions.sinPitch >> 16;
		int depth = y * Definitions.sinPitch + rotZ * ViewPitch.cosPitch >> 16;
		// Points nearer than 50 units, or behind the camera, are dropped before the divide by
		// depth.
		if (depth < 50) {
			ProjectedX.selectedIndex = -1;
			ProjectedY.selectedIndex = -1;
			return;
		}
		// Perspective divide with a scale of 512. For example, viewX 100 at depth 512 lands 100
		// pixels right of the centre.
		ProjectedX.selectedIndex = halfWidth + (viewX << 9) / depth;
		ProjectedY.selectedIndex = halfHeight + (viewY << 9) / depth;
	}
}
