final class Scene {
	/**
	 * Tile x of a requested walk, -1 when none; the game tick walks there and clears it.
	 */
	static int walkTarget = -1;
	/**
	 * Tile x the scene picking found under the mouse in the last drawn frame (its y is
	 * SceneState.pickedTileZ).
	 */
	static int pickedTileX = -1;
	/**
	 * Last world-map row that is only partly visible at the bottom of the map view.
	 */
	static GameException sceneText = StringDecoder.encodeString((byte) 86, "Scene");
	static GameException errorText = StringDecoder.encodeString((byte) 86, "Error");
	static GameException sceneLabel = StringDecoder.encodeString((byte) 86, "Scene");
	static GameException menuText = StringDecoder.encodeString((byte) 86, "Menu");
	static GameException choiceText = StringDecoder.encodeString((byte) 86, "Choose");
	static GameException viewText = StringDecoder.encodeString((byte) 86, "View");
	static GameException listText = StringDecoder.encodeString((byte) 86, "List");
	static GameException germanLinkText = StringDecoder.encodeString((byte) 86, "Verweis");
	static GameException germanBufferText = StringDecoder.encodeString((byte) 86, "Puffer");
	static GameException opcodeMinus3Line2 = StringDecoder.encodeString((byte) 86, "Connection lost");
	static GameException opcodeMinus1Line2 = StringDecoder.encodeString((byte) 86, "No reply from the server");
	static GameException opcode13Line2 = StringDecoder.encodeString((byte) 86, "Login failed");
	static GameException opcode25Line2 = StringDecoder.encodeString((byte) 86, "Login failed");
	static GameException defaultLine2 = StringDecoder.encodeString((byte) 86, "Unexpected server response");
	static GameException opcode20Line2 = StringDecoder.encodeString((byte) 86, "Login failed");

	/** Tiles drawn on each side of the camera's tile. */
	private static final int viewRadius = 25;

	/**
	 * Draws the scene seen from the camera at world (x, y), height z, with the given pitch and yaw,
	 * planes LevelSelector.minLevel to topPlane: sets the camera fields that the tile draw
	 * (SoundEngine.processTileQueue) reads, marks the tiles around the camera dirty, and draws
	 * them from the edges of the view inward, plane by plane, so that nearer tiles and the planes
	 * above are drawn over the farther and lower ones.
	 */
	static final void draw(int x, int y, int z, int pitch, int yaw, int topPlane) {
		// Clamped to the 104 by 104 tile area at 128 units per tile (0 to 13311), so the tile
		// index is always 0 to 103.
		x = Math.max(0, Math.min(x, 104 * 128 - 1));
		y = Math.max(0, Math.min(y, 104 * 128 - 1));
		GameState.frameToken++;
		CycleCounter.cycle++;
		// pitch and yaw index the sine and cosine tables and must lie within them.
		Definitions.sinPitch = SoftwareRasterizer.sinTable[pitch];
		ViewPitch.cosPitch = SoftwareRasterizer.cosTable[pitch];
		Trig.sinYaw = SoftwareRasterizer.sinTable[yaw];
		ViewYaw.cosYaw = SoftwareRasterizer.cosTable[yaw];
		TileData.cameraX = x;
		Camera2.cameraZ = y;
		Lighting.baseY = z;
		// The camera tile is the world unit >> 7. For example, x 3200 is tile 25.
		int centerX = ViewportScaleX.centerX = x >> 7;
		int centerY = Limits.originY = y >> 7;
		// The window is 25 tiles on each side, clipped to 0 to 104 with exclusive upper bounds.
		// For example, centre 10 gives 0 to 36.
		ViewState.minX = Math.max(0, centerX - viewRadius);
		Minimap.sizeX = Math.min(104, centerX + viewRadius + 1);
		Tile.minTileY = Math.max(0, centerY - viewRadius);
		Scene2.loadCount = Math.min(104, centerY + viewRadius + 1);
		// draw returns once this count falls to 0 or below.
		Tables.activeTiles = 0;
		for (int plane = 0; plane < 4; plane++) {
			for (int tileX = ViewState.minX; tileX < Minimap.sizeX; tileX++) {
				for (int tileY = Tile.minTileY; tileY < Scene2.loadCount; tileY++) {
					Tile tile = Scene2.regionDefs[plane][tileX][tileY];
					if (tile == null)
						continue;
					// Tiles on planes outside the range are cleared, so they are not drawn this
					// frame.
					boolean drawn = plane >= LevelSelector.minLevel && plane <= topPlane;
					tile.dirty = tile.needsRedraw = drawn;
					// Only drawn tiles that hold objects are staged.
					tile.staged = drawn && tile.objectCount > 0;
					if (drawn)
						Tables.activeTiles++;
				}
			}
		}
		// First each tile waits for its farther neighbours; a second pass draws what waited on a
		// neighbour that never finished.
		for (int pass = 0; pass < 2; pass++) {
			for (int plane = 0; plane < 4; plane++) {
				Tile[][] tiles = Scene2.regionDefs[plane];
				// far and side reach 25 tiles on each side. drawFrom skips positions outside the
				// window.
				for (int far = viewRadius; far >= 0; far--) {
					for (int side = viewRadius; side >= 0; side--) {
						drawFrom(tiles, centerX - far, centerY - side, pass == 0);
						drawFrom(tiles, centerX - far, centerY + side, pass == 0);
						drawFrom(tiles, centerX + far, centerY - side, pass == 0);
						drawFrom(tiles, centerX + far, centerY + side, pass == 0);
						// This can stop in the first pass once every drawn tile is done.
						if (Tables.activeTiles <= 0)
							return;
					}
				}
			}
		}
	}

	private static void drawFrom(Tile[][] tiles, int tileX, int tileY, boolean wait) {
		// The window bounds also keep the array index in range.
		if (tileX < ViewState.minX || tileX >= Minimap.sizeX || tileY < Tile.minTileY || tileY >= Scene2.loadCount)
			return;
		Tile tile = tiles[tileX][tileY];
		if (tile != null && tile.dirty)
			SoundEngine.processTileQueue(tile, wait);
	}
}
