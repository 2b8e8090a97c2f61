final class MinimapImage {
	/**
	 * Pixels of the 512 by 512 minimap image the map markers are drawn into.
	 */
	static int[] pixels = new int[512 * 512];

	/**
	 * Builds the minimap image of the scene's level: each tile of the region 4 by 4 pixels at
	 * 48 + 4 * x, 48 + 4 * (103 - y) in its ground colour (a shaped tile's overlay half in the
	 * overlay colour, the rest in the underlay colour), then its walls, diagonal walls and map
	 * icons (LocRenderer.drawMinimapMarker: red for locs with actions, white for the others).
	 */
	static final void build(int level) {
		// Tiles that are missing or left out stay 0.
		ArrayUtil.clear(pixels, 0, pixels.length);
		// Tiles 0 and 103 on each axis are left out.
		for (int x = 1; x < 103; x++) {
			for (int y = 1; y < 103; y++) {
				Tile tile = Scene2.regionDefs[level][x][y];
				// 24624 = 48 * 512 + 48; tile (1, 102) starts at 24624 + 4 + 2048 = 26676, row 52,
				// column 52.
				if (tile != null)
					drawTile(tile, 24624 + 4 * x + 2048 * (103 - y));
			}
		}
		// the icons are sprites, drawn to the drawing buffer: this image for the time
		int[] savedPixels = Rasterizer.pixels;
		// The clip is saved as well, as setBuffer may replace it.
		int savedWidth = Rasterizer.width;
		int savedHeight = Rasterizer.height;
		int[] savedClip = new int[4];
		Rasterizer.saveClip(savedClip);
		Rasterizer.setBuffer(pixels, 512, 512);
		for (int x = 1; x < 103; x++) {
			// Markers are drawn in a second pass, so they land over every tile's ground.
			for (int y = 1; y < 103; y++)
				LocRenderer.drawMinimapMarker(x, 0xee0000, 0xeeeeee, y, level, 3);
		}
		// Without this restore, later drawing would go into the minimap image.
		Rasterizer.setBuffer(savedPixels, savedWidth, savedHeight);
		Rasterizer.restoreClip(savedClip);
	}

	private static void drawTile(Tile tile, int pos) {
		if (tile.model != null) {
			// A flat tile is a single colour over all 16 pixels, with no overlay split.
			for (int row = 0; row < 4; row++)
				ArrayUtil.fill(pixels, pos + row * 512, 4, tile.model.index);
			return;
		}
		ShapedTile shaped = tile.sprite;
		if (shaped == null)
			return;
		// Corner i of the overlay half lies at (east, north) = (CORNER_X[i], CORNER_Y[i]).
		int a = shaped.triangleA[0];
		int b = shaped.triangleB[0];
		int c = shaped.triangleC[0];
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// Pixel centres in eighths of a tile: column 0 is east 1 and row 0 is north 7, so
				// the top row is north.
				int east = 2 * column + 1;
				int north = 7 - 2 * row;
				// Inside means on the same side of all three edges, whatever the corner order;
				// points on an edge count as inside.
				boolean over = side(a, b, east, north) == side(b, c, east, north)
						&& side(b, c, east, north) == side(c, a, east, north);
				pixels[pos + column + row * 512] = over ? shaped.overlayRgb : shaped.underlayRgb;
			}
		}
	}

	private static final int[] CORNER_X = { 0, 8, 8, 0 };
	private static final int[] CORNER_Y = { 0, 0, 8, 8 };

	/** Which side of the edge from corner from to corner to the point (east, north) lies, in eighths of a tile. */
	private static boolean side(int from, int to, int east, int north) {
		// Sign of the 2D cross product of the edge and the corner-to-point vector.
		return (CORNER_X[to] - CORNER_X[from]) * (north - CORNER_Y[from]) - (CORNER_Y[to] - CORNER_Y[from]) * (east - CORNER_X[from]) >= 0;
	}
}
