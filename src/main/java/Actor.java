import java.util.Hashtable;

/**
 * An interface component. Components of one interface group are loaded together from the
 * interface archive (TileData.ensureModelLoaded) into TileScene2.locCache[group][child]; the id
 * is group << 16 plus the child. Components made by client scripts at run time have
 * createdAtRuntime set and sit in their parent's children array at childIndex.
 * The old file format (decodeOld) carries the value scripts and fixed action types; the new
 * one (decodeNew) carries the script hooks that ScriptEvents run.
 */
final class Actor {

	static Actor hoveredWidget;
	/** The drag area of the component being dragged and its screen x. */
	static Actor container;
	static int containerX;
	static int activeCount;

	/**
	 * Fixed texts, encoded once when the class loads.
	 */
	static GameException opcode12Line3 = StringDecoder.encodeString((byte) 86, "Please try again");
	static GameException germanTextD = StringDecoder.encodeString((byte) 86, "leuchten1:");
	static GameException actorText = StringDecoder.encodeString((byte) 86, "Component");
	static GameException germanTypeText = StringDecoder.encodeString((byte) 86, "Typ");
	static GameException markerText = StringDecoder.encodeString((byte) 86, "Marker");

	/**
	 * Plain sprites are keyed by Integer id and styled ones by Long, so the two kinds never
	 * collide in this table.
	 */
	static Hashtable spriteCache = new Hashtable();
	/**
	 * Keyed by font id; a font is stored only after it has loaded.
	 */
	static Hashtable fontCache = new Hashtable();
	/**
	 * Keyed by (media type << 32) + id; only model ids (type 1) and items (type 4) are stored.
	 */
	static Hashtable modelCache = new Hashtable();

	/**
	 * This must be set before decoding, because a parent index read from the file takes its group
	 * from the high 16 bits of this id.
	 */
	int id = -1;
	int type;
	int parentId = -1;
	int childIndex = -1;
	int contentType;
	/** True except for components read by decodeOld; script-created ones are new format. */
	boolean newFormat = true;
	boolean hidden;
	boolean createdAtRuntime;
	boolean hasHooks;
	boolean hoverable;

	int x;
	int y;
	int baseX;
	int baseY;
	int xMode;
	int yMode;
	int width;
	int height;
	int baseWidth;
	int baseHeight;
	int widthMode;
	int heightMode;
	int aspectWidth;
	int aspectHeight;

	int scrollX;
	int scrollY;
	int scrollWidth;
	int scrollHeight;

	int paddingX;
	int paddingY;
	int[] slotOffsetX;
	int[] slotOffsetY;
	int[] slotSprites;
	int[] itemIds;
	int[] itemAmounts;
	GameException[] itemActions;

	int actionType;
	int confirmMode;
	boolean customTitle;
	GameException tooltip;
	GameException spellName;
	GameException titleText;
	GameException targetVerb;
	GameException opBase;
	GameException[] options;
	GameException text;
	GameException activeText;

	int color;
	int activeColor;
	int hoverColor;
	int activeHoverColor;
	int alpha;
	boolean filled;
	int lineWidth = 1;
	boolean lineFlipped;

	int spriteId = -1;
	int activeSpriteId = -1;
	int spriteAngle;
	int spriteMode = 1;
	boolean tiled;
	boolean flipVertical;
	boolean flipHorizontal;
	int outlineThickness;
	int shadowColour;

	int fontId = -1;
	int horizontalAlign;
	int verticalAlign;
	int lineSpacing;
	boolean shadowed;

	int mediaType = 1;
	int mediaId = -1;
	int activeMediaType = 1;
	int activeMediaId = -1;
	int itemId = -1;
	int itemAmount;
	boolean showObjCount;
	int animation = -1;
	int activeAnimation = -1;
	int frameIndex;
	int frameCycle;
	int spinSpeed;
	int rotationX;
	int rotationY;
	int rotationZ;
	int modelZoom = 100;
	int modelOffsetX;
	int modelOffsetY;
	int modelOffsetZ;
	int modelTilt;
	int modelWidth;
	int modelHeight;
	boolean orthographic;

	int dragDeadZone;
	int dragDeadTime;
	boolean dragRender;
	Actor dragTarget;

	int drawCycle = -1;
	int regionIndex = -1;
	/**
	 * These stay null until isLoaded builds them; a non-null maskOffsets marks the mask as ready.
	 */
	int[] maskOffsets;
	int[] maskLengths;

	int[][] scripts;
	int[] scriptValues;
	int[] conditionTypes;

	Actor[] children;

	Object[] openHandler;
	Object[] closeHandler;
	Object[] actionScript;
	Object[] items;
	Object[] onDrag;
	Object[] onDragRelease;
	Object[] onClickListener;
	Object[] onHoldListener;
	Object[] onReleaseListener;
	Object[] onMouseOverListener;
	Object[] onMouseLeaveListener;
	Object[] onVarTransmitListener;
	Object[] onTimerListener;
	Object[] onClickRepeatListener;
	Object[] onMouseRepeatListener;
	Object[] onInvTransmitListener;
	Object[] onStatTransmitListener;
	Object[] onTargetEnterListener;
	Object[] onScrollWheelListener;
	Object[] onChatTransmitListener;
	Object[] onKeyListener;
	Object[] onFriendTransmitListener;
	Object[] onClanTransmitListener;
	Object[] onMiscTransmitListener;
	Object[] onDialogAbortListener;
	Object[] onStockTransmitListener;
	/** The change counts (Counters, QueueCounts, Engine) up to which this component's transmit hooks ran. */
	int varChanges;
	int invChanges;
	int statChanges;
	/**
	 * The game cycles (SceneState.cycle) at which its friend, clan, misc and stock transmit hooks
	 * last ran; -1 before the first run.
	 */
	int friendCycle = -1;
	int clanCycle = -1;
	int miscCycle = -1;
	int stockCycle = -1;
	/**
	 * Null when the file lists no triggers.
	 */
	int[] varTransmitTriggers;
	int[] invTransmitTriggers;
	int[] statTransmitTriggers;

	/**
	 * Reads a component in the new format. The first byte (0xFF) is the format marker. A parent
	 * of 0xFFFF means none; other parents are children of the same group.
	 */
	final void decodeNew(BitReader buffer, int guard) {
		newFormat = true;
		// Format marker byte; it is read only to move past it, and its value is not checked.
		buffer.readUnsignedByte(-1797813752);
		type = buffer.readUnsignedByte(-1797813752);
		contentType = buffer.readUnsignedShort((byte) -100);
		baseX = buffer.readSignedShort(true);
		baseY = buffer.readSignedShort(true);
		baseWidth = buffer.readUnsignedShort((byte) -100);
		baseHeight = buffer.readUnsignedShort((byte) -100);
		// Modes are single signed bytes, unlike the two-byte sizes before them.
		widthMode = buffer.readByte(-16933672);
		heightMode = buffer.readByte(-16933672);
		xMode = buffer.readByte(-16933672);
		yMode = buffer.readByte(-16933672);
		parentId = buffer.readUnsignedShort((byte) -100);
		// 65535 means no parent. Otherwise the stored child index is joined to this component's
		// group, e.g. id 0x00A30004 with stored parent 2 gives 0x00A30002.
		if (parentId == 65535)
			parentId = -1;
		else
			parentId += id & ~0xffff;
		hidden = buffer.readUnsignedByte(-1797813752) == 1;
		// Type-specific fields follow in file order; fields of other types keep their defaults.
		if (type == 0) {
			scrollWidth = buffer.readUnsignedShort((byte) -100);
			scrollHeight = buffer.readUnsignedShort((byte) -100);
			hoverable = buffer.readUnsignedByte(-1797813752) == 1;
		}
		if (type == 5) {
			spriteId = buffer.readInt(-126);
			spriteAngle = buffer.readUnsignedShort((byte) -100);
			tiled = buffer.readUnsignedByte(-1797813752) == 1;
			alpha = buffer.readUnsignedByte(-1797813752);
			outlineThickness = buffer.readUnsignedByte(-1797813752);
			shadowColour = buffer.readInt(-126);
			flipVertical = buffer.readUnsignedByte(-1797813752) == 1;
			flipHorizontal = buffer.readUnsignedByte(-1797813752) == 1;
		}
		if (type == 6) {
			// New-format model components always name a model id.
			mediaType = 1;
			mediaId = buffer.readUnsignedShort((byte) -100);
			// 65535 stands for none and is kept as -1, as for fonts and animations.
			if (mediaId == 65535)
				mediaId = -1;
			modelOffsetX = buffer.readSignedShort(true);
			modelOffsetY = buffer.readSignedShort(true);
			rotationX = buffer.readUnsignedShort((byte) -100);
			rotationY = buffer.readUnsignedShort((byte) -100);
			rotationZ = buffer.readUnsignedShort((byte) -100);
			modelZoom = buffer.readUnsignedShort((byte) -100);
			animation = buffer.readUnsignedShort((byte) -100);
			if (animation == 65535)
				animation = -1;
			orthographic = buffer.readUnsignedByte(-1797813752) == 1;
			modelTilt = buffer.readSignedShort(true);
			modelOffsetZ = buffer.readSignedShort(true);
			modelWidth = buffer.readUnsignedShort((byte) -100);
			modelHeight = buffer.readUnsignedShort((byte) -100);
		}
		if (type == 4) {
			fontId = buffer.readUnsignedShort((byte) -100);
			if (fontId == 65535)
				fontId = -1;
			text = buffer.readCString(2);
			lineSpacing = buffer.readUnsignedByte(-1797813752);
			horizontalAlign = buffer.readUnsignedByte(-1797813752);
			verticalAlign = buffer.readUnsignedByte(-1797813752);
			shadowed = buffer.readUnsignedByte(-1797813752) == 1;
			color = buffer.readInt(-126);
		}
		if (type == 3) {
			color = buffer.readInt(-126);
			filled = buffer.readUnsignedByte(-1797813752) == 1;
			alpha = buffer.readUnsignedByte(-1797813752);
		}
		if (type == 9) {
			lineWidth = buffer.readUnsignedByte(-1797813752);
			color = buffer.readInt(-126);
			lineFlipped = buffer.readUnsignedByte(-1797813752) == 1;
		}
		opBase = buffer.readCString(2);
		// With no options the array stays null; setOption can grow it later.
		int count = buffer.readUnsignedByte(-1797813752);
		if (count > 0) {
			options = new GameException[count];
			for (int index = 0; index < count; index++)
				options[index] = buffer.readCString(2);
		}
		dragDeadZone = buffer.readUnsignedByte(-1797813752);
		dragDeadTime = buffer.readUnsignedByte(-1797813752);
		dragRender = buffer.readUnsignedByte(-1797813752) == 1;
		targetVerb = buffer.readCString(2);
		// The hooks come in this fixed file order; moving one read shifts every field after it.
		openHandler = readHook(buffer);
		onMouseOverListener = readHook(buffer);
		onMouseLeaveListener = readHook(buffer);
		items = readHook(buffer);
		onTargetEnterListener = readHook(buffer);
		onVarTransmitListener = readHook(buffer);
		onInvTransmitListener = readHook(buffer);
		onStatTransmitListener = readHook(buffer);
		onTimerListener = readHook(buffer);
		actionScript = readHook(buffer);
		onMouseRepeatListener = readHook(buffer);
		onClickListener = readHook(buffer);
		onClickRepeatListener = readHook(buffer);
		onReleaseListener = readHook(buffer);
		onHoldListener = readHook(buffer);
		onDrag = readHook(buffer);
		onDragRelease = readHook(buffer);
		onScrollWheelListener = readHook(buffer);
		closeHandler = readHook(buffer);
		varTransmitTriggers = readTriggers(buffer);
		invTransmitTriggers = readTriggers(buffer);
		statTransmitTriggers = readTriggers(buffer);
		// Set once all hooks are read; decodeOld leaves it unchanged.
		hasHooks = true;
	}

	/**
	 * Reads a component in the old format: fixed action types, value scripts with their
	 * conditions, inventory grids and two-state (active) text, colours, sprites and models.
	 * Inventories (type 2) size themselves from their slot counts (width and height mode 3).
	 */
	final void decodeOld(int guard, BitReader buffer) {
		newFormat = false;
		type = buffer.readUnsignedByte(-1797813752);
		actionType = buffer.readUnsignedByte(-1797813752);
		contentType = buffer.readUnsignedShort((byte) -100);
		baseX = buffer.readSignedShort(true);
		baseY = buffer.readSignedShort(true);
		baseWidth = buffer.readUnsignedShort((byte) -100);
		baseHeight = buffer.readUnsignedShort((byte) -100);
		// The old format has no layout modes, so everything is absolute, except inventories, which
		// are set to mode 3 below.
		widthMode = 0;
		heightMode = 0;
		xMode = 0;
		yMode = 0;
		// In this format alpha is read for every type, before the parent.
		alpha = buffer.readUnsignedByte(-1797813752);
		parentId = buffer.readUnsignedShort((byte) -100);
		if (parentId == 65535)
			parentId = -1;
		else
			parentId += id & ~0xffff;
		// Conditions are pairs of a type byte and a 16-bit value; when there are none, both arrays
		// stay null.
		int count = buffer.readUnsignedByte(-1797813752);
		if (count > 0) {
			conditionTypes = new int[count];
			scriptValues = new int[count];
			for (int index = 0; index < count; index++) {
				conditionTypes[index] = buffer.readUnsignedByte(-1797813752);
				scriptValues[index] = buffer.readUnsignedShort((byte) -100);
			}
		}
		count = buffer.readUnsignedByte(-1797813752);
		if (count > 0) {
			// Each script is a list of 16-bit words with 65535 kept as -1; when there are none,
			// scripts stays null.
			scripts = new int[count][];
			for (int script = 0; script < count; script++) {
				int length = buffer.readUnsignedShort((byte) -100);
				scripts[script] = new int[length];
				for (int index = 0; index < length; index++) {
					scripts[script][index] = buffer.readUnsignedShort((byte) -100);
					if (scripts[script][index] == 65535)
						scripts[script][index] = -1;
				}
			}
		}
		if (type == 0) {
			// Old containers store no scroll width, and only they read the hidden flag here.
			scrollHeight = buffer.readUnsignedShort((byte) -100);
			hidden = buffer.readUnsignedByte(-1797813752) == 1;
		}
		if (type == 2) {
			widthMode = 3;
			heightMode = 3;
			// Width and height count slots here, e.g. 4 by 7 gives 28 item slots.
			itemIds = new int[baseWidth * baseHeight];
			itemAmounts = new int[baseWidth * baseHeight];
			paddingX = buffer.readUnsignedByte(-1797813752);
			paddingY = buffer.readUnsignedByte(-1797813752);
			// There are always 20 slot background entries, whatever the grid size.
			slotOffsetX = new int[20];
			slotOffsetY = new int[20];
			slotSprites = new int[20];
			for (int slot = 0; slot < 20; slot++) {
				slotSprites[slot] = -1;
				// Each slot has a flag byte; without it the slot keeps sprite -1 and offsets 0.
				if (buffer.readUnsignedByte(-1797813752) == 1) {
					slotOffsetX[slot] = buffer.readSignedShort(true);
					slotOffsetY[slot] = buffer.readSignedShort(true);
					slotSprites[slot] = buffer.readInt(-126);
				}
			}
			itemActions = new GameException[5];
			for (int index = 0; index < 5; index++) {
				GameException action = buffer.readCString(2);
				// Empty action texts leave their entry null.
				if (action.length(-61) > 0)
					itemActions[index] = action;
			}
		}
		if (type == 3)
			filled = buffer.readUnsignedByte(-1797813752) == 1;
		if (type == 4) {
			horizontalAlign = buffer.readUnsignedByte(-1797813752);
			verticalAlign = buffer.readUnsignedByte(-1797813752);
			lineSpacing = buffer.readUnsignedByte(-1797813752);
			fontId = buffer.readUnsignedShort((byte) -100);
			if (fontId == 65535)
				fontId = -1;
			shadowed = buffer.readUnsignedByte(-1797813752) == 1;
			text = buffer.readCString(2);
			activeText = buffer.readCString(2);
		}
		// Colour is read for types 1, 3 and 4; the active and hover colours are read for 3 and 4
		// only.
		if (type == 1 || type == 3 || type == 4)
			color = buffer.readInt(-126);
		if (type == 3 || type == 4) {
			activeColor = buffer.readInt(-126);
			hoverColor = buffer.readInt(-126);
			activeHoverColor = buffer.readInt(-126);
		}
		if (type == 5) {
			spriteId = buffer.readInt(-126);
			activeSpriteId = buffer.readInt(-126);
		}
		if (type == 6) {
			mediaType = 1;
			mediaId = buffer.readUnsignedShort((byte) -100);
			if (mediaId == 65535)
				mediaId = -1;
			activeMediaType = 1;
			activeMediaId = buffer.readUnsignedShort((byte) -100);
			if (activeMediaId == 65535)
				activeMediaId = -1;
			animation = buffer.readUnsignedShort((byte) -100);
			if (animation == 65535)
				animation = -1;
			activeAnimation = buffer.readUnsignedShort((byte) -100);
			if (activeAnimation == 65535)
				activeAnimation = -1;
			modelZoom = buffer.readUnsignedShort((byte) -100);
			rotationX = buffer.readUnsignedShort((byte) -100);
			rotationY = buffer.readUnsignedShort((byte) -100);
		}
		// Read for action type 2 and for every inventory.
		if (actionType == 2 || type == 2) {
			titleText = buffer.readCString(2);
			spellName = buffer.readCString(2);
			customTitle = buffer.readUnsignedByte(-1797813752) == 1;
		}
		if (actionType == 1 || actionType == 2 || actionType == 4 || actionType == 5 || actionType == 6) {
			tooltip = buffer.readCString(2);
			// An empty tooltip takes a default text; action type 2 keeps the empty one.
			if (tooltip.length(-61) == 0) {
				if (actionType == 1)
					tooltip = okText;
				if (actionType == 4)
					tooltip = selectText;
				if (actionType == 5)
					tooltip = selectText;
				if (actionType == 6)
					tooltip = continueText;
			}
		}
		if (actionType == 1 || actionType == 4 || actionType == 5)
			confirmMode = buffer.readUnsignedByte(-1797813752);
	}

	/**
	 * Default tooltips for decodeOld; every component that falls back shares these same instances.
	 */
	private static GameException okText = StringDecoder.encodeString((byte) 86, "Ok");
	private static GameException selectText = StringDecoder.encodeString((byte) 86, "Select");
	private static GameException continueText = StringDecoder.encodeString((byte) 86, "Continue");

	/**
	 * A script hook: a count, then per argument a type byte (0 int, 1 string) and its value.
	 * The first argument is the script id. A count of 0 means no hook.
	 */
	private static Object[] readHook(BitReader buffer) {
		// A count of 0 gives null, so callers must test for a missing hook. Any kind other than 0
		// is read as a string.
		int count = buffer.readUnsignedByte(-1797813752);
		if (count == 0)
			return null;
		Object[] args = new Object[count];
		for (int index = 0; index < count; index++) {
			int kind = buffer.readUnsignedByte(-1797813752);
			if (kind == 0)
				args[index] = new Integer(buffer.readInt(-126));
			else
				args[index] = buffer.readCString(2);
		}
		return args;
	}

	private static int[] readTriggers(BitReader buffer) {
		// Each trigger is a 4-byte int; a count of 0 gives null.
		int count = buffer.readUnsignedByte(-1797813752);
		if (count == 0)
			return null;
		int[] triggers = new int[count];
		for (int index = 0; index < count; index++)
			triggers[index] = buffer.readInt(-126);
		return triggers;
	}

	/**
	 * Sets menu option index (0..9), growing the option array as needed.
	 */
	final void setOption(int index, int guard, GameException option) {
		// The array grows to exactly index + 1, copying old options, and skipped slots stay null;
		// e.g. 3 options and index 5 give 6 slots with 3 and 4 null. A negative index throws.
		if (options == null || options.length <= index) {
			GameException[] grown = new GameException[index + 1];
			if (options != null) {
				for (int slot = 0; slot < options.length; slot++)
					grown[slot] = options[slot];
			}
			options = grown;
		}
		options[index] = option;
	}

	/**
	 * Swaps the items (ids and amounts) of two inventory slots.
	 */
	final void swapItems(int guard, int to, int from) {
		// Both item arrays must exist; swapping a slot with itself changes nothing.
		int id = itemIds[to];
		itemIds[to] = itemIds[from];
		itemIds[from] = id;
		int amount = itemAmounts[to];
		itemAmounts[to] = itemAmounts[from];
		itemAmounts[from] = amount;
	}

	/**
	 * Whether the sprite mask of this component is ready (minimap and compass components clip
	 * to it). On first success the mask is built: for each row of the sprite the first opaque
	 * column and the length of the opaque run.
	 */
	final boolean isLoaded(int guard) {
		// The mask is built once and kept, even if the sprite changes later.
		if (maskOffsets != null)
			return true;
		// Built from the normal-state sprite, including its flips and shadow.
		Shapes sprite = getSprite(false, -7985);
		if (sprite == null)
			return false;
		int[] offsets = new int[sprite.subHeight];
		int[] lengths = new int[sprite.subHeight];
		for (int row = 0; row < sprite.subHeight; row++) {
			// A row with no opaque pixel keeps first at 0, and the next loop stops at once, giving
			// length 0.
			int first = 0;
			int last = sprite.subWidth;
			for (int column = 0; column < sprite.subWidth; column++) {
				if (sprite.pixels[column + row * sprite.subWidth] != 0) {
					first = column;
					break;
				}
			}
			// The run ends at the first transparent pixel after it, so a gap inside a row cuts it
			// short; e.g. opaque columns 3 to 9 give offset 3, length 7.
			for (int column = first; column < sprite.subWidth; column++) {
				if (sprite.pixels[column + row * sprite.subWidth] == 0) {
					last = column;
					break;
				}
			}
			offsets[row] = first;
			lengths[row] = last - first;
		}
		maskOffsets = offsets;
		maskLengths = lengths;
		return true;
	}

	/**
	 * The background sprite of inventory slot slot, or null when there is none or it is not
	 * loaded yet.
	 */
	final Shapes getSlotSprite(int slot, byte guard) {
		// A slot past the array or with sprite -1 has no background.
		if (slotSprites == null || slot >= slotSprites.length || slotSprites[slot] == -1)
			return null;
		return loadSprite(slotSprites[slot]);
	}

	/**
	 * The sprite of this component in the given state, or null while it is not loaded.
	 */
	final Shapes getSprite(boolean active, int guard) {
		int id = active ? activeSpriteId : spriteId;
		if (id == -1)
			return null;
		Shapes sprite = loadSprite(id);
		// Unstyled sprites come straight from the plain cache.
		if (sprite == null || !flipHorizontal && !flipVertical && shadowColour == 0)
			return sprite;
		// id fills the low 32 bits, the vertical flip bit 32, the horizontal flip bit 33 and the
		// shadow colour from bit 34 up; e.g. id 5 flipped horizontally with no shadow gives (1 <<
		// 33) + 5.
		Long key = new Long(((long) shadowColour << 34) + ((flipHorizontal ? 1L : 0L) << 33)
				+ ((flipVertical ? 1L : 0L) << 32) + id);
		Shapes styled = (Shapes) spriteCache.get(key);
		if (styled == null) {
			styled = style(sprite, flipHorizontal, flipVertical, shadowColour);
			spriteCache.put(key, styled);
		}
		return styled;
	}

	/**
	 * A copy of the sprite mirrored as asked, with a shadow of colour one pixel below and right
	 * of its opaque pixels (colour 0 for none).
	 */
	private static Shapes style(Shapes sprite, boolean flipHorizontal, boolean flipVertical, int shadowColour) {
		int width = sprite.subWidth;
		int height = sprite.subHeight;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Mirroring reads from the opposite column or row, so each output pixel is written
				// once.
				int fromX = flipHorizontal ? width - 1 - x : x;
				int fromY = flipVertical ? height - 1 - y : y;
				pixels[x + y * width] = sprite.pixels[fromX + fromY * width];
			}
		}
		if (shadowColour != 0) {
			// Walks from the bottom right so each upper-left neighbour is read before this pass
			// can change it, which means a shadow never casts another shadow. Row 0 and column 0
			// have no such neighbour and are skipped.
			for (int y = height - 1; y > 0; y--) {
				for (int x = width - 1; x > 0; x--) {
					int index = x + y * width;
					if (pixels[index] == 0 && pixels[index - width - 1] != 0 && pixels[index - width - 1] != shadowColour)
						pixels[index] = shadowColour;
				}
			}
		}
		// The offset is mirrored within the full canvas, e.g. full width 32, width 20 and offsetX
		// 4 give 8.
		int offsetX = flipHorizontal ? sprite.fullWidth - width - sprite.offsetX : sprite.offsetX;
		int offsetY = flipVertical ? sprite.fullHeight - height - sprite.offsetY : sprite.offsetY;
		return new Shapes(sprite.fullWidth, sprite.fullHeight, offsetX, offsetY, width, height, pixels);
	}

	private static Shapes loadSprite(int id) {
		Integer key = new Integer(id);
		Shapes sprite = (Shapes) spriteCache.get(key);
		if (sprite != null)
			return sprite;
		// Only hits are cached; a miss raises retryMissing and is tried again on the next call.
		sprite = SceneTile.tryLoadRegion(ResourceLoader2.spriteArchive, false, id, 0);
		if (sprite != null)
			spriteCache.put(key, sprite);
		else
			ScanlineBuffers.retryMissing = true;
		return sprite;
	}

	/**
	 * The font of this text component, with the given name icons, or null while not loaded.
	 */
	final PathCoords getFont(Sprite[] icons, byte guard) {
		if (fontId == -1)
			return null;
		Integer key = new Integer(fontId);
		PathCoords font = (PathCoords) fontCache.get(key);
		if (font != null)
			return font;
		font = Camera.loadCoords(ResourceLoader2.spriteArchive, 21095, 0, fontId, TextDecoder.fontArchive);
		if (font != null) {
			// Icons are attached only on first load; later calls get the cached font whatever
			// icons they pass.
			font.setSprites(icons, null);
			fontCache.put(key, font);
		} else
			ScanlineBuffers.retryMissing = true;
		return font;
	}

	/**
	 * The model of this model component (type 6) in the given state, posed at frame of frames
	 * when frames is given. Media type 1 is a model id, 2 an NPC's head (its definition's head
	 * models, built and cached as ModelLoader3 builds a player shown as an NPC), 3 the local
	 * player (appearance) and 4 an item; the unposed model is cached. Null while its data is not
	 * loaded.
	 */
	final Camera3 getModel(ModelLoader3 appearance, boolean active, FrameTable frames, int guard, int frame) {
		int type = active ? activeMediaType : mediaType;
		int id = active ? activeMediaId : mediaId;
		// Media type 0 means no model.
		if (type == 0)
			return null;
		if (type == 1 && id == -1)
			return null;
		if (type == 3) {
			if (appearance == null)
				return null;
			// The local player's model comes from appearance and is not stored in modelCache.
			return appearance.loadModel(frames, frame, -2147483648);
		}
		if (type == 2) {
			// NPC heads are not stored in modelCache either.
			Camera3 head = RedirectTypes.forId(false, id).buildAlt(frame, frames, 0);
			if (head == null)
				ScanlineBuffers.retryMissing = true;
			return head;
		}
		Long key = new Long(((long) type << 32) + id);
		Camera3 model = (Camera3) modelCache.get(key);
		if (model == null) {
			// Only types 1 and 4 are built here; any other type gives null and is never cached.
			if (type == 1) {
				ModelMerger raw = ModelMerger.load(Archives.primaryCache, id, 0);
				if (raw == null) {
					ScanlineBuffers.retryMissing = true;
					return null;
				}
				model = raw.build(64, 768, -50, -10, -50);
			} else if (type == 4) {
				// A null item model raises retryMissing and is not cached.
				model = LocTypeList.get(-72, id).buildInstance(-17838, 0, 1, null);
				if (model == null) {
					ScanlineBuffers.retryMissing = true;
					return null;
				}
			} else
				return null;
			// Stored before posing, so the cache keeps the unposed model.
			modelCache.put(key, model);
		}
		if (frames != null)
			model = frames.animate(model, frame, (byte) 99);
		return model;
	}

	Actor() {
	}
}
