/**
 * Client statics kept here: the component a client script works on, the camera height of the
 * scene draw, the scrollbar of old-format containers, friend ranks and the scene lighting pass.
 */
final class Lighting {
	/**
	 * The component the running client script works on (set by its find-component opcodes).
	 */
	static Actor activeComponent;
	/**
	 * Camera height of the scene draw; world positions are drawn relative to it.
	 */
	static int baseY;
	static GameException germanSetText = StringDecoder.encodeString((byte) 86, "Satz");
	static GameException germanSceneLabel = StringDecoder.encodeString((byte) 86, "Szene");
	static GameException lightingText = StringDecoder.encodeString((byte) 86, "Lighting");
	static GameException layoutText = StringDecoder.encodeString((byte) 86, "Layout");

	/**
	 * Draws a 16 pixel wide vertical scrollbar at x, y for a view of height pixels over
	 * scrollHeight pixels of content scrolled down by scrollY: an arrow box at each end and the
	 * thumb on the track between them.
	 */
	static final void drawScrollbar(boolean flag, int height, int x, int scrollHeight, int scrollY, int y) {
		// The track is the height between the two 16 pixel arrow boxes; for example, height 100
		// leaves 68.
		int track = height - 32;
		Rasterizer.fillRect(x, y + 16, 16, track, 0x23201b);
		// The thumb's length is proportional to the share of content in view, then clamped to
		// 8..track. For example, track 68 with height 100 over 400 gives 17.
		int thumb = track * height / scrollHeight;
		if (thumb < 8)
			thumb = 8;
		if (thumb > track)
			thumb = track;
		int range = scrollHeight - height;
		// The offset spreads the thumb over the free track. For example, scrollY 150 of range 300,
		// with track 68 and thumb 17, gives 51 * 150 / 300 = 25. A range of 0 or less pins the
		// thumb to the top.
		int offset = range > 0 ? (track - thumb) * scrollY / range : 0;
		Rasterizer.fillRect(x, y + 16 + offset, 16, thumb, 0x4d4233);
		// Light edges on the left and top and dark edges on the right and bottom make the thumb
		// look raised.
		Rasterizer.drawVerticalLine(x, y + 16 + offset, thumb, 0x766654);
		Rasterizer.drawHorizontalLine(x, y + 16 + offset, 16, 0x766654);
		Rasterizer.drawVerticalLine(x + 15, y + 16 + offset, thumb, 0x332d25);
		Rasterizer.drawHorizontalLine(x, y + 15 + offset + thumb, 16, 0x332d25);
		// The arrow boxes are drawn last, over both ends of the track.
		Rasterizer.fillRect(x, y, 16, 16, 0x3e3529);
		Rasterizer.fillRect(x, y + height - 16, 16, 16, 0x3e3529);
	}

	/**
	 * Underlay definitions cached by id. An id with no file is cached too, as an empty type, so it
	 * is looked up only once.
	 */
	private static NodeRing underlays = new NodeRing(64);

	/**
	 * Builds the ground of the scene from the decoded terrain: every tile with an underlay or an
	 * overlay gets its ground paint (SceneLoader.setTile), with corner heights from the height
	 * map and corner colours shaded by the light falling on the terrain there.
	 */
	static final void apply(int check) {
		for (int level = 0; level < 4; level++) {
			int[][] heights = TileData.tiles[level];
			// Only tiles 1 to 102 are built, so the x + 1 and y + 1 corners and light's x - 1 and
			// y - 1 stay inside the maps.
			for (int x = 1; x < 103; x++) {
				for (int y = 1; y < 103; y++) {
					// & 0xff reads the stored bytes as 0..255. 0 means none, so a definition id is
					// the stored id minus one.
					int underlayId = Shapes.underlayIds[level][x][y] & 0xff;
					int overlayId = Overlays.overlayIds[level][x][y] & 0xff;
					if (underlayId == 0 && overlayId == 0)
						continue;
					// The corners run (x,y), (x+1,y), (x+1,y+1), (x,y+1), and the lights follow
					// the same order.
					int height0 = heights[x][y];
					int height1 = heights[x + 1][y];
					int height2 = heights[x + 1][y + 1];
					int height3 = heights[x][y + 1];
					int light0 = light(heights, x, y);
					int light1 = light(heights, x + 1, y);
					int light2 = light(heights, x + 1, y + 1);
					int light3 = light(heights, x, y + 1);
					// Stays -1 when there is no underlay or its definition is missing. The
					// underlay colour is then 0 and the plain tile is skipped.
					int underlayHsl = -1;
					if (underlayId != 0) {
						TriangleRasterizer underlay = underlay(underlayId - 1);
						if (underlay != null)
							underlayHsl = underlay.primaryIndex;
					}
					int underlayRgb = underlayHsl < 0 ? 0 : SoftwareRasterizer.palette[underlayHsl & 0xffff];
					int under0 = SceneLoader.scaleLightness(-18, light0, underlayHsl);
					int under1 = SceneLoader.scaleLightness(-18, light1, underlayHsl);
					int under2 = SceneLoader.scaleLightness(-18, light2, underlayHsl);
					int under3 = SceneLoader.scaleLightness(-18, light3, underlayHsl);
					TriangleRasterizer overlay = overlayId == 0 ? null : OverlayTypeList.get(overlayId - 1, true);
					// && binds tighter than ||. With no overlay, or an overlay with neither colour
					// nor texture, only the underlay is drawn, and nothing at all when it is
					// missing too.
					if (overlay == null || overlay.primaryIndex < 0 && overlay.slotIndex < 0) {
						if (underlayHsl >= 0)
							SceneLoader.setTile(level, x, y, 0, 0, -1, height0, height1, height2, height3, under0, under1, under2,
									under3, 0, 0, 0, 0, underlayRgb, 0);
						continue;
					}
					// Stored shapes start at 0. setTile takes them one higher, because shape 0 is
					// the plain underlay tile above.
					int shape = OverlayData.overlayShapes[level][x][y] + 1;
					int rotation = ShapeData.overlayRotations[level][x][y];
					int texture = overlay.slotIndex;
					// A textured overlay keeps only the light; the texture gives the colour.
					int overlayHsl = texture >= 0 ? 127 : overlay.primaryIndex;
					// A textured overlay with no colour gets an RGB value of 0.
					int overlayRgb = overlay.primaryIndex < 0 ? 0 : SoftwareRasterizer.palette[overlay.primaryIndex & 0xffff];
					int over0 = texture >= 0 ? light0 : SceneLoader.scaleLightness(-18, light0, overlayHsl);
					int over1 = texture >= 0 ? light1 : SceneLoader.scaleLightness(-18, light1, overlayHsl);
					int over2 = texture >= 0 ? light2 : SceneLoader.scaleLightness(-18, light2, overlayHsl);
					int over3 = texture >= 0 ? light3 : SceneLoader.scaleLightness(-18, light3, overlayHsl);
					SceneLoader.setTile(level, x, y, shape, rotation, texture, height0, height1, height2, height3, under0, under1,
							under2, under3, over0, over1, over2, over3, underlayRgb, overlayRgb);
				}
			}
		}
		// Bridge tiles (bit 2 on level 1) move down one level with their locations, as the
		// renderer (Tile.overlay, tile.level for the heights) and the server's levels take them.
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				if ((OverlayData.tileFlags[1][x][y] & 2) == 2)
					ModelDefinition.shiftTile(x, y);
			}
		}
	}

	/**
	 * Light at a corner of the height map, 2 to 126: an ambient part plus the terrain normal
	 * (from the neighbouring heights) against the light the loc models get (-50, -10, -50).
	 */
	private static final int light(int[][] heights, int x, int y) {
		// Height differences across the corner. The far side is clamped to the map edge; the near
		// side needs x and y of at least 1.
		int dx = heights[Math.min(x + 1, heights.length - 1)][y] - heights[x - 1][y];
		int dz = heights[x][Math.min(y + 1, heights[x].length - 1)] - heights[x][y - 1];
		// 65536 is 256 squared, the vertical part, so the normal comes out about 256 long. On flat
		// ground the length is 256 and the normal is (0, -256, 0).
		int length = (int) Math.sqrt(dx * dx + 65536 + dz * dz);
		int normalX = (dx << 8) / length;
		int normalY = -65536 / length;
		int normalZ = (dz << 8) / length;
		// On flat ground: -10 * -256 = 2560, and 2560 / 213 = 12, so the light is 108. The result
		// is clamped to 2..126.
		int light = 96 + (-50 * normalX - 10 * normalY - 50 * normalZ) / 213;
		if (light < 2)
			light = 2;
		if (light > 126)
			light = 126;
		return light;
	}

	/**
	 * The underlay floor definition: the archive SceneLoader.setArchives stores first (the
	 * overlays one is the second), decoded like an overlay (TriangleRasterizer).
	 */
	private static final TriangleRasterizer underlay(int id) {
		TriangleRasterizer type = (TriangleRasterizer) underlays.get((byte) -30, (long) id);
		if (type != null)
			return type;
		// Nothing is cached while the archive is unset, so a later call can still load the
		// definition.
		if (PrimaryArchive.archive == null)
			return null;
		byte[] data = PrimaryArchive.archive.getData(id, 18808);
		type = new TriangleRasterizer();
		if (data != null)
			type.readUpdates(3, new BitReader(data), id);
		underlays.put(type, (byte) -14, (long) id);
		return type;
	}

	/**
	 * Sets the clan rank shown for the friend with the given name.
	 */
	static final void setFriendRank(int rank, boolean flag, GameException name) {
		// Friends are matched by name hash. Only the first match is updated, and an unknown name
		// changes nothing.
		long hash = name.encodeName(-26);
		for (int index = 0; index < FriendList.count; index++) {
			if (ChannelLists.friendHashes[index] != hash)
				continue;
			FriendRanks.ranks[index] = rank;
			// Marks the friends list as changed in this cycle.
			ListState.friendsCycle = SceneState.cycle;
			return;
		}
	}
}
