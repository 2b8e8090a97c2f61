import java.util.Random;

final class ResourceLoader2 {
	static Archive spriteArchive;
	/** Depth of the client script call stack (PixelBlender.entries). */
	static int stackDepth;
	/** Per frame tile occlusion results of Visibility.isVisible. */
	static int[][][] tileCycles = new int[4][104][104];
	static Actor tooltipWidget;
	static int driftAngleStep;
	static GameException openBracket = StringDecoder.encodeString((byte) 86, "[");

	/**
	 * Draws the world map view of a component (content type 1400): the part of the map around
	 * the scroll position (MapScroll.currentX, MapPosition.currentY) at Minimap.zoom pixels per
	 * tile, tiles then icons and labels. The shown map rectangle is kept in ViewOrigin.x,
	 * ViewOffset.y, ViewSpan.width and ViewExtent.height for the overview (MinimapRenderer.drawArea).
	 */
	/**
	 * Menu action types of the eight player options, in option order: the player branches of
	 * ActionDispatcher.executeAction that act on the player alone (use-item and spell are others).
	 */
	private static final short[] playerOptionTypes = { 25, 2, 4, 44, 41, 16, 3, 22 };

	/**
	 * Client script 3107: performs player option number option (1 to 8, the labels the server sets in
	 * EntityState.stack) on the player in view whose name is name, as a click on that option would.
	 */
	static final void playerOption(int option, byte guard, GameException name) {
		// An option outside 1 to 8 does nothing.
		if (option < 1 || option > playerOptionTypes.length)
			return;
		// Only the first player whose name matches, ignoring case, is acted on.
		for (int index = 0; index < ModelHolder.walkers.length; index++) {
			ModelCache player = ModelHolder.walkers[index];
			if (player == null || player.name == null || !player.name.equalsIgnoreCase(name, 40))
				continue;
			// The option is added as a menu entry and run at once. The count is then restored so
			// the menu keeps only its earlier entries.
			int slot = Config.menuOptionCount;
			Model3.addOption(index, playerOptionTypes[option - 1], 0, player.name, -1, EntityState.stack[option - 1], 0);
			// addOption may add nothing, and then nothing runs.
			if (Config.menuOptionCount > slot) {
				ActionDispatcher.executeAction((byte) -82, slot);
				Config.menuOptionCount = slot;
			}
			return;
		}
	}

	/**
	 * The right-click entries of player index (SceneMenu): the options packet 247 set, from the
	 * last down, their action 2000 higher where the packet's flag was set; while an item is
	 * selected only its use entry (SceneMenu.addUse).
	 */
	static final void addPlayerOptions(int index, ModelCache player) {
		GameException target = StringConcat.concat(new GameException[] { SoundEnvelope.colorTag, player.name }, -1);
		if (SceneMenu.addUse(index, 40, target, 0, 0))
			return;
		for (int option = playerOptionTypes.length - 1; option >= 0; option--)
			if (EntityState.stack[option] != null)
				Model3.addOption(index, (short) (playerOptionTypes[option] + (PacketHandler.flags[option] ? 2000 : 0)), 0, target, -1,
						EntityState.stack[option], 0);
	}

	static final void drawOverlay(int check, int width, int y, int height, int x) {
		// The span is in tiles. For example, a 400 px view at zoom 4 shows 100 tiles, centred on
		// the scroll position.
		int spanX = (int) (width / Minimap.zoom);
		int spanY = (int) (height / Minimap.zoom);
		int mapX0 = MapScroll.currentX - spanX / 2;
		int mapY0 = MapPosition.currentY - spanY / 2;
		// These are stored before the early returns, so the overview gets the rectangle even when
		// nothing else is drawn.
		ViewOrigin.x = mapX0;
		ViewOffset.y = mapY0;
		ViewSpan.width = spanX;
		ViewExtent.height = spanY;
		Rasterizer.setClip(x, y, x + width, y + height);
		SoftwareRasterizer.resetViewOrigin();
		// The area is cleared to black first, so an unloaded map shows black.
		Rasterizer.fillRect(x, y, width, height, 0);
		// Until the load stage reaches 100, only the black fill is drawn.
		if (LoadState.stage < 100 || spanX <= 0 || spanY <= 0)
			return;
		// The part outside the map stays black: the screen edges move in with the map edges.
		int mapX1 = mapX0 + spanX;
		int mapY1 = mapY0 + spanY;
		int left = x;
		int top = y;
		int right = x + width;
		int bottom = y + height;
		if (mapX0 < 0) {
			// mapX0 is negative here, so left moves right. For example, -10 tiles at zoom 4 moves
			// it 40 px.
			left -= (int) (mapX0 * Minimap.zoom);
			mapX0 = 0;
		}
		if (mapY0 < 0) {
			top -= (int) (mapY0 * Minimap.zoom);
			mapY0 = 0;
		}
		if (mapX1 > MapSize.width) {
			right -= (int) ((mapX1 - MapSize.width) * Minimap.zoom);
			mapX1 = MapSize.width;
		}
		if (mapY1 > PathWalker.viewHeight) {
			bottom -= (int) ((mapY1 - PathWalker.viewHeight) * Minimap.zoom);
			mapY1 = PathWalker.viewHeight;
		}
		// A view lying wholly off the map draws nothing more.
		if (mapX1 <= mapX0 || mapY1 <= mapY0)
			return;
		// Argument order as MinimapRenderer.drawArea passes it for the whole map.
		MapTileRenderer.renderMapRegion(top, mapY0, right, 1, mapX0, mapX1, left, mapY1, bottom);
		TriangleRasterizer.drawMinimapIcons(mapY1, left, top, mapX1, mapX0, -3, mapY0, right, bottom);
	}

	/**
	 * The permutation table of a noise texture: 0..255 shuffled by a generator seeded with seed,
	 * stored twice so an index plus an offset below 256 needs no wrap.
	 */
	static final byte[] buildTable(int seed, boolean check) {
		byte[] table = new byte[512];
		// A fixed seed gives the same table on every run for that seed.
		Random random = new Random(seed);
		for (int i = 0; i < 256; i++)
			table[i] = (byte) i;
		// Fisher-Yates shuffle: each position swaps with one at or below it.
		for (int i = 255; i > 0; i--) {
			int k = random.nextInt(i + 1);
			byte swap = table[k];
			table[k] = table[i];
			table[i] = swap;
		}
		// The second half copies the first, so table[i + j] with i and j below 256 needs no mask.
		System.arraycopy(table, 0, table, 256, 256);
		return table;
	}
}
