/**
 * The right-click menu of the game frame. Each frame, while the menu is closed, its entries are
 * built anew: Cancel (1006) at the bottom, the interface components' under the mouse
 * (GameUi.handleInteraction), and after the 3D view's draw Walk here (27) on the picked tile and
 * the options of what was picked under the mouse (Picking.keys, back to front, so the nearest is
 * on top). A left click runs the top entry; a right click opens the menu at the click, and there
 * a click on an entry runs it (TextureCache.update), all through ActionDispatcher.executeAction.
 * Entries are added as handleInteraction adds them: examine first, then the options from the last
 * down to the first, so option 1 ends above the others.
 */
final class SceneMenu {
	/** Menu action of each loc, NPC and ground item option, in option order. */
	private static final short[] locOptionTypes = { 39, 10, 1001, 37, 29 };
	private static final short[] npcOptionTypes = { 1, 48, 45, 58, 31 };
	private static final short[] itemOptionTypes = { 33, 34, 17, 12, 46 };
	/** Menu action and target mask bit of a spell on a loc, an NPC, a player and a ground item. */
	private static final short[] targetTypes = { 42, 21, 38, 35 };
	private static final int[] targetBits = { 0x4, 0x2, 0x8, 0x1 };
	/** The open menu's box. */
	static int x;
	static int y;
	static int width;
	static int height;

	/**
	 * Starts the frame's entries with Cancel, unless the menu is open.
	 */
	static final void start() {
		if (MapFileData.menuOpen)
			return;
		Config.menuOptionCount = 0;
		// Added first, so Cancel ends at the bottom of the menu.
		Model3.addOption(0L, (short) 1006, 0, SlotCache.emptyText, -1, SoundPlayer.label, 0);
	}

	/**
	 * Adds Walk here and the entries of the picked keys; their layout is the loc keys'
	 * (MixerState.addLocation): tile x and y in bits 0-6 and 7-13, the kind in bits 29-30 (0 a
	 * player, 1 an NPC, 2 a loc, 3 a ground item pile) and the loc id or walker index above.
	 */
	static final void addScene() {
		if (!Config.pickingEnabled)
			return;
		// A picked tile x of -1 means no tile is picked, so there is no Walk here entry.
		if (Scene.pickedTileX != -1)
			Model3.addOption(0L, (short) 27, Scene.pickedTileX, SlotCache.emptyText, -1, PathWalker.walkText, SceneState.pickedTileZ);
		// A key seen earlier in this frame's list is skipped, so each key's entries appear once.
		keys: for (int i = 0; i < PickingState.flagB; i++) {
			long key = Picking.keys[i];
			for (int j = 0; j < i; j++)
				if (Picking.keys[j] == key)
					continue keys;
			// For example, tile (10, 20) of kind 2 gives low bits 10 + (20 << 7) + (2 << 29) = 10
			// + 2560 + 1073741824.
			int tileX = (int) key & 0x7f;
			int tileY = (int) key >> 7 & 0x7f;
			int kind = (int) (key >> 29) & 3;
			// The unsigned shift plus the mask keep the index non-negative.
			int index = (int) (key >>> 32) & 0x7fffffff;
			if (kind == 0) {
				ModelCache player = ModelHolder.walkers[index];
				// The local player gets no entries of their own.
				if (player != null && player != Archive.localPlayer)
					ResourceLoader2.addPlayerOptions(index, player);
			} else if (kind == 1) {
				SceneRenderer npc = EntityTable.entities[index];
				ModelDefinition definition = npc == null ? null : npc.scene;
				// An NPC with stackIds is swapped for the definition getTarget picks; a null
				// result adds no entries.
				if (definition != null && definition.stackIds != null)
					definition = definition.getTarget(674);
				if (definition != null)
					addOptions(index, 1004, index, 32, npcOptionTypes, definition.slots, StringConcat.concat(new GameException[] { SceneObject.highlightTag, definition.originLabel }, -1), 0, 0);
			} else if (kind == 2) {
				LocDefinition definition = Viewport.getDefinition(index, -21035);
				if (definition.linkedDefIds != null)
					definition = definition.resolveLinked(176743434);
				if (definition != null)
					addOptions(key, 1005, definition.frameIndex, 14, locOptionTypes, definition.actionLabels, StringConcat.concat(new GameException[] { ScaledSprite.colorTag, definition.defaultColor }, -1), tileX, tileY);
			} else {
				// Piles are read on the plane LocType.sceneLevel and walked from last to first, so
				// the first item, added last, ends on top.
				Cache items = SceneQueues.groundItems[LocType.sceneLevel][tileX][tileY];
				for (GroundItem item = items == null ? null : (GroundItem) items.last(0); item != null; item = (GroundItem) items.previous((byte) -89)) {
					LocType type = LocTypeList.get(117, item.id);
					addOptions(item.id, 1003, item.id, 43, itemOptionTypes, type.actionLabels, StringConcat.concat(new GameException[] { Interpolator.itemColor, type.name }, -1), tileX, tileY);
				}
			}
		}
	}

	/**
	 * Examine (examineType, its key examineKey), then the non-null options from the last down;
	 * while an item is selected only its use entry (useType).
	 */
	private static void addOptions(long key, int examineType, int examineKey, int useType, short[] types, GameException[] options, GameException target, int argA, int argB) {
		// While an item or a spell is selected, the target gets only that entry: no examine and no
		// options.
		if (addUse(key, useType, target, argA, argB))
			return;
		Model3.addOption(examineKey, (short) examineType, argA, target, -1, ActionDispatcher.examineOption, argB);
		for (int i = types.length - 1; i >= 0; i--)
			if (options != null && options[i] != null)
				Model3.addOption(key, types[i], argA, target, -1, options[i], argB);
	}

	/**
	 * While an item is selected (ActionDispatcher case 18), adds the one entry of a target, "Use"
	 * the item on it (type: 14 a loc, 32 an NPC, 40 a player, 43 a ground item), and returns true.
	 * While a spell is selected (case 9), adds instead the entry that casts it on the target
	 * (42, 21, 38, 35) where the spell's target mask has the target's bit (0x4 a loc, 0x2 an NPC,
	 * 0x8 a player, 0x1 a ground item), and returns true.
	 */
	static final boolean addUse(long key, int type, GameException target, int argA, int argB) {
		// Spell selection returns true even when the mask leaves this target out, so such a target
		// gets no entries at all.
		if (LocDefinition.debugFlag) {
			// Any type other than 14, 32 or 40 counts as a ground item.
			int kind = type == 14 ? 0 : type == 32 ? 1 : type == 40 ? 2 : 3;
			if ((MenuState.targetMask & targetBits[kind]) != 0)
				Model3.addOption(key, targetTypes[kind], argA, StringConcat.concat(new GameException[] { TriangleRasterizer.lastError, MenuText.separator, target }, -1), -1, Selection.actionText, argB);
			return true;
		}
		if (SceneRenderer.selectionActive != 1)
			return false;
		Model3.addOption(key, (short) type, argA, StringConcat.concat(new GameException[] { ItemDefinition.selectedName, MenuText.separator, target }, -1), -1, ModelDefinition.activeLabel, argB);
		return true;
	}

	/**
	 * Menu line of entry index: its action, the separator, then its target.
	 */
	private static GameException text(int index) {
		return StringConcat.concat(new GameException[] { ItemMenu.actions[index], LoadScreen.separator, TextureArchive.menuTargets[index] }, -1);
	}

	/**
	 * Places the menu box at the click (Registry.openMenu), inside the game frame: as wide as its
	 * widest text, a title row then a row of 15 pixels an entry.
	 */
	static final void open() {
		// Starting from the title's width keeps the box at least as wide as the title.
		width = client.textFont.getTextWidth(BufferBase.activeText);
		for (int i = 0; i < Config.menuOptionCount; i++)
			width = Math.max(width, client.textFont.getTextWidth(text(i)));
		// Adds 8 pixels of margin; the text is drawn 3 pixels in from x.
		width += 8;
		// The extra 22 covers the title bar and borders. For example, 3 entries give a height of
		// 67.
		height = 15 * Config.menuOptionCount + 22;
		// Centred on InputState.rowCount, then kept in the frame; because max is applied after
		// min, a box wider than the frame sits at 0.
		x = Math.max(0, Math.min(InputState.rowCount - width / 2, client.gameWidth - width));
		y = Math.max(0, Math.min(ReferenceBinder.lastClickY, client.gameHeight - height));
	}

	/**
	 * The entry whose row holds (px, py), or -1; the top row is the last entry.
	 */
	static final int entryAt(int px, int py) {
		// Entry rows start 19 below the top; for example, py = y + 50 gives row 2. Division
		// truncates toward zero, so the py < y + 19 test below is what rejects the title band.
		int row = (py - y - 19) / 15;
		if (px < x || px >= x + width || py < y + 19 || row >= Config.menuOptionCount)
			return -1;
		// Row 0 holds the last entry, matching draw's order.
		return Config.menuOptionCount - 1 - row;
	}

	/**
	 * Draws the open menu: the "Choose Option" title over the entries, the one under the mouse in
	 * yellow.
	 */
	static final void draw() {
		if (!MapFileData.menuOpen)
			return;
		Rasterizer.setClip(0, 0, client.gameWidth, client.gameHeight);
		// The outer box is filled in the border colour, then a black title bar and a black frame
		// go round the entries.
		Rasterizer.fillRect(x, y, width, height, 0x5d5447);
		Rasterizer.fillRect(x + 1, y + 1, width - 2, 16, 0);
		Rasterizer.drawRect(x + 1, y + 18, width - 2, height - 19, 0);
		client.textFont.drawLeft(BufferBase.activeText, x + 3, y + 14, 0x5d5447, -1);
		int hovered = entryAt(StringConcat.mouseX, RegionOffsetX.mouseY);
		for (int i = 0; i < Config.menuOptionCount; i++)
			client.textFont.drawLeft(text(i), x + 3, y + 31 + 15 * (Config.menuOptionCount - 1 - i), i == hovered ? 0xffff00 : 0xffffff, 0);
	}
}
