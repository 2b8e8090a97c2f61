/**
 * A procedural texture: its operation graph (ModelGroup), the opaque flag, the size it is
 * rendered at and a scroll speed. The pixels are rendered on first use and kept while the
 * texture stays in ModelLoader's cache. The statics hold the right-click menu builder, the NPC
 * additions decoder and a few scene helpers.
 */
final class Model3 extends PacketHandler {
	static int updateCount;
	static int packet233Count;
	/** The interface component under the mouse when a drag is released, or null. */
	static Actor targetWidget;
	/**
	 * Built once, when the class is first loaded.
	 */
	static GameException germanSelectText = StringDecoder.encodeString((byte) 86, "Auswahl");
	static GameException germanDefaultName = StringDecoder.encodeString((byte) 86, "Spieler");

	private ModelGroup group;
	boolean flagged;
	/** Rows scrolled per animation tick; 0 leaves the texture still. */
	int offset;
	/**
	 * 128 unless the record's size byte is 1.
	 */
	int size = 128;
	boolean used;
	boolean loaded;
	private int[] pixels;
	/**
	 * -1 matches no gamma, so the first render always runs.
	 */
	private float renderedScale = -1.0F;

	Model3(BitReader reader) {
		group = new ModelGroup(reader);
		// Each trailing field is optional: a record that ends early keeps flagged false, size 128
		// and offset 0.
		if (reader.position < reader.buffer.length)
			flagged = reader.readUnsignedByte(-1797813752) == 1;
		// Byte value 1 gives 64; any other value gives 128.
		if (reader.position < reader.buffer.length)
			size = reader.readUnsignedByte(-1797813752) == 1 ? 64 : 128;
		if (reader.position < reader.buffer.length)
			offset = reader.readUnsignedByte(-1797813752);
	}

	/**
	 * True once every sprite and texture the graph reads is loaded.
	 */
	final boolean isVisible(byte check, Archive archive, ModelLoader provider) {
		return group.isReady(provider, archive, 0);
	}

	/**
	 * The texture's pixels at its own size; limit caps the size (64 in low detail).
	 */
	final int[] getIndices(int check, Archive archive, int limit, ModelLoader provider) {
		return render(archive, limit, provider, 0.8F);
	}

	/**
	 * The pixels rendered with the given brightness (gamma).
	 */
	final int[] scaledIndices(int check, float scale, ModelLoader provider, Archive archive, int limit) {
		return render(archive, limit, provider, scale);
	}

	private final int[] render(Archive archive, int limit, ModelLoader provider, float scale) {
		// Returns null until every input is loaded, so callers must expect null.
		if (!isVisible((byte) -88, archive, provider))
			return null;
		// The smaller of the two: a 128 texture with limit 64 renders at 64.
		int side = size < limit ? size : limit;
		// A new render happens only when the side or the gamma changes; otherwise the cached array
		// itself is returned.
		if (pixels == null || pixels.length != side * side || renderedScale != scale) {
			pixels = group.renderImage(false, side, archive, side, false, provider, (byte) -100, (double) scale);
			renderedScale = scale;
			loaded = true;
		}
		return pixels;
	}

	/**
	 * Scrolls the rendered pixels by offset rows for each tick since the last update.
	 */
	final void update(int tick, byte check) {
		if (pixels == null || offset == 0)
			return;
		// The pixels are square, so the side comes back from the length: 4096 gives 64.
		int side = (int) Math.sqrt(pixels.length);
		if (side == 0)
			return;
		// tick and offset are expected to be non-negative; tick 3, offset 50, side 64 gives 150 %
		// 64 = 22 rows.
		int rows = tick * offset % side;
		if (rows == 0)
			return;
		int[] scrolled = new int[pixels.length];
		int shift = rows * side;
		// Rotate down with wrap: the last rows move to the top.
		System.arraycopy(pixels, pixels.length - shift, scrolled, 0, shift);
		System.arraycopy(pixels, 0, scrolled, shift, pixels.length - shift);
		pixels = scrolled;
	}

	/**
	 * Adds one right-click menu entry unless the menu is full (500 entries).
	 */
	static final void addOption(long key, short type, int argA, GameException target, int cursor, GameException option, int argB) {
		// Entries past 500 are dropped silently.
		if (Config.menuOptionCount >= 500)
			return;
		int index = Config.menuOptionCount;
		ItemMenu.actions[index] = option;
		TextureArchive.menuTargets[index] = target;
		MenuOpcodes.values[index] = type;
		Viewport.menuFirstArgs[index] = argA;
		MapRegionLoader.menuSecondArgs[index] = argB;
		EntityQueue.menuKeys[index] = key;
		MenuState.cursors[index] = cursor;
		// The count rises only after every array holds the entry.
		Config.menuOptionCount++;
	}

	/**
	 * Reads the NPCs that come into view: a 15-bit index (32767 ends the list), 5-bit signed
	 * offsets from the local player, a bit that clears the path, a bit that asks for a mask
	 * update and the 14-bit definition id. Bit access ends here.
	 */
	static final void decodeAdditions(boolean check) {
		// Fewer than 15 bits left is the end of the packet's padding, not an index.
		while (SettingValues.bitPosition + 15 <= ModelHolder.packetSize * 8) {
			int index = SettingValues.readBits(15);
			// 32767 has all 15 bits set.
			if (index == 32767)
				break;
			// NPC objects are created once per index and then reused.
			if (EntityTable.entities[index] == null)
				EntityTable.entities[index] = new SceneRenderer();
			SceneRenderer npc = EntityTable.entities[index];
			IndexList.indices[Overlays.activeCount++] = index;
			npc.lastCycle = Engine.loopCycle;
			int dy = SettingValues.readBits(5);
			// 5-bit two's complement: 16 to 31 become -16 to -1, so 30 gives -2.
			if (dy > 15)
				dy -= 32;
			int dx = SettingValues.readBits(5);
			if (dx > 15)
				dx -= 32;
			boolean teleport = SettingValues.readBits(1) == 1;
			// Only queued here; the mask data is read later from the index list.
			if (SettingValues.readBits(1) == 1)
				TileData.updateIndices[Overlays.pendingCount++] = index;
			// The definition must be set first: every animation below is copied from it.
			npc.scene = RedirectTypes.forId(false, SettingValues.readBits(14));
			npc.tileScale = npc.scene.varyCount;
			npc.standAnimation = npc.scene.labelId;
			npc.walkAnimation = npc.scene.tileW;
			npc.turnAroundAnimation = npc.scene.animDefault;
			npc.turnRightAnimation = npc.scene.texture;
			npc.turnLeftAnimation = npc.scene.tileH;
			npc.runAnimation = npc.scene.tileW;
			npc.runBackAnimation = npc.scene.animDefault;
			npc.runRightAnimation = npc.scene.texture;
			npc.runLeftAnimation = npc.scene.tileH;
			// Placed relative to the local player's current tile, pathX[0] and pathY[0].
			npc.stepPathForward(Archive.localPlayer.pathX[0] + dx, (byte) -110, teleport, Archive.localPlayer.pathY[0] + dy);
		}
		SettingValues.endBitAccess();
	}

	/**
	 * True when a wall decoration of the given height on the tile is hidden by the occluders.
	 */
	static final boolean isOccluded(int level, int tileX, int tileY, int height) {
		// When Visibility.isVisible is false, the decoration is never reported hidden.
		if (!Visibility.isVisible(level, tileX, tileY))
			return false;
		int x = tileX << 7;
		int y = tileY << 7;
		// Tested at the decoration's top: the ground height minus its height.
		int z = TileData.tiles[level][tileX][tileY] - height;
		// Four corners, each 1 unit inside the 128-unit tile; if any one of them is outside, the
		// decoration stays visible.
		return SceneHelper.pointInRegion(x + 1, z, y + 1) && SceneHelper.pointInRegion(x + 127, z, y + 1)
				&& SceneHelper.pointInRegion(x + 127, z, y + 127) && SceneHelper.pointInRegion(x + 1, z, y + 127);
	}

	/**
	 * Draws one world-map tile of width x height pixels at x, y: the part inside the shape (turned
	 * by rotation quarter turns) in colour, the rest in underColour unless skipUnder is set.
	 */
	static final void drawFace(int rotation, int y, int check, int x, int colour, int height, int underColour, int[] pixels,
			int shape, int width, boolean skipUnder) {
		for (int row = 0; row < height; row++) {
			int drawY = y + row;
			if (drawY < Rasterizer.clipMinY || drawY >= Rasterizer.clipMaxY)
				continue;
			for (int col = 0; col < width; col++) {
				int drawX = x + col;
				if (drawX < Rasterizer.clipMinX || drawX >= Rasterizer.clipMaxX)
					continue;
				// Pixel centres on a 0 to 4096 scale: width 4 gives 512, 1536, 2560 and 3584.
				int u = (2 * col + 1) * 2048 / width;
				int v = (2 * row + 1) * 2048 / height;
				// Each quarter turn maps (u, v) to (4096 - v, u).
				for (int turn = 0; turn < (rotation & 3); turn++) {
					int t = u;
					u = 4096 - v;
					v = t;
				}
				if (insideShape(shape, u, v))
					pixels[drawX + drawY * Rasterizer.width] = colour;
				else if (!skipUnder)
					pixels[drawX + drawY * Rasterizer.width] = underColour;
			}
		}
	}

	private static final boolean insideShape(int shape, int u, int v) {
		// Only the low three bits select a shape; 0 fills the whole tile.
		switch (shape & 7) {
		case 1:
			// Half the tile, below the u + v diagonal.
			return u + v < 4096;
		case 2:
			return u < 2048;
		case 3:
			// A small corner; 6144 in shape 4 cuts all but the far corner.
			return u + v < 2048;
		case 4:
			return u + v < 6144;
		case 5:
			return u < 2048 || v < 2048;
		case 6:
			return u < 2048 && v < 2048;
		case 7:
			// Half the tile, split on the u = v diagonal.
			return v < u;
		default:
			return true;
		}
	}
}
