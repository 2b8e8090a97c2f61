/**
 * The loading stages the game tick runs in states 0 and 5: opens the archives of the update
 * server, then loads the title fonts, the title screen's art, the definition archives and the
 * textures, each stage showing its text and percent on the loading bar, and moves to the title
 * screen (state 10) once every archive's index is in. Archive 10 holds the world list
 * (WorldList, group 0) and the chat text codec's code lengths (group 1: a byte a value, 256).
 */
final class LoadingStages {
	/**
	 * 0 fonts, 1 title screen, 2 config, 3 textures, 4 the other archives' indexes, the hit marks,
	 * the hint arrows and the map icons.
	 */
	private static int stage;
	/**
	 * Indexed by archive id, 0 to 25; null until the first step opens the archives.
	 */
	private static ModelColors[] archives;
	/**
	 * The archives the config stage loads whole: config, the world list and chat codec's, locs,
	 * enums, npcs, items, sequences, underlays, overlays and the two quick-chat archives; and the
	 * interfaces and client scripts, whose open hooks run as the server opens them, with no second
	 * try.
	 */
	private static final int[] definitionArchives = { 2, 10, 16, 17, 18, 19, 20, 21, 22, 24, 25, 3, 12 };
	private static GameException percentSign = StringDecoder.encodeString((byte) 86, "%");
	/** The sprite groups of the map-function icons and of the map scenes, and their files. */
	private static GameException mapFunctions = StringDecoder.encodeString((byte) 86, "mapfunctions");
	private static GameException mapScenes = StringDecoder.encodeString((byte) 86, "mapscenes");

	static final void step() {
		// The archives are opened on the first call only.
		if (archives == null)
			open();
		ModelColors sprites = archives[8];
		ModelColors fonts = archives[13];
		if (stage == 0) {
			if (sprites.indexLoaded() && fonts.indexLoaded() && Fonts.load(sprites, fonts))
				stage = 1;
			// Four checks worth 25 each. For example, both indexes and the text font loaded give
			// 75.
			int done = (sprites.indexLoaded() ? 1 : 0) + (fonts.indexLoaded() ? 1 : 0) + (client.textFont != null ? 1 : 0)
					+ (Fonts.regular != null ? 1 : 0);
			show(PathWalker.fontsAlias, done * 25);
		} else if (stage == 1) {
			if (TitleScreen.load(sprites, fonts))
				stage = 2;
			// Scaled as if 6 parts make up the whole, and shown as exactly 100 once the title is
			// loaded.
			show(ModelLoader3.loadingTitle, stage == 2 ? 100 : PixelDrawer.countMatchingFlags(27118, sprites, fonts) * 100 / 6);
		} else if (stage == 2) {
			int percent = 0;
			boolean loaded = true;
			for (int i = 0; i < definitionArchives.length; i++) {
				ModelColors archive = archives[definitionArchives[i]];
				// An archive whose index is not in yet adds 0 percent and holds the stage back.
				if (archive.indexLoaded()) {
					loaded &= archive.isFullyLoaded((byte) -13);
					percent += archive.getLoadedPercent((byte) 127);
				} else {
					loaded = false;
				}
			}
			// The average over the 13 archives; for example, a sum of 650 shows 50.
			show(CollisionMap.currentMessage, percent / definitionArchives.length);
			// The loaders are set up only once every definition archive is fully in, and only
			// once, since the stage then moves on.
			if (loaded) {
				Archive.setupContext(false, (byte) 119, null, archives[2], archives[19]);
				// the variables packet 161 resets: one per file id of the config archive's group 6
				SceneState.varCount = archives[2].getSize(26143, 6);
				SceneLoader.setArchives(archives[21], archives[22], false);
				// the overlay types the world map colours its tiles with, one file each
				OverlayTypes.count = archives[22].getSize(26143, 0);
				Renderable.setContext(archives[24], archives[25], 1949);
				Unpacker.graphics = new CameraUpdater(archives[10].getFile(0, 0, 1));
				stage = 3;
			}
		} else if (stage == 3) {
			ModelColors textures = archives[9];
			if (textures.indexLoaded() && textures.isFullyLoaded((byte) -13)) {
				SoftwareRasterizer.setTextureSource(new ModelLoader(textures, sprites, 50, Scene2.lowMemory ? 64 : 128));
				// the 3D view's palette, at the brightness setting's value 2 until the server sets it
				SoftwareRasterizer.setGamma(0.8F);
				stage = 4;
			}
			show(UiTextures.loadingLabel, textures.indexLoaded() ? textures.getLoadedPercent((byte) 127) : 0);
		} else {
			// Returns on each call until every archive's index is in; null slots are passed over.
			for (int id = 0; id < archives.length; id++)
				if (archives[id] != null && !archives[id].indexLoaded())
					return;
			// the hit marks Face.drawOverlays draws
			if (HitmarkSprites.icons == null)
				HitmarkSprites.icons = IntLookup.loadSpriteGroup(sprites, 0, sprites.readIndex(102, HitmarkSprites.groupName), 0);
			// Each sprite set is loaded only once. The step returns until it is in, so later calls
			// resume at the first missing set.
			if (HitmarkSprites.icons == null)
				return;
			// the hint arrows Face.drawOverlays draws over an NPC, a player or a tile (packet 182)
			if (MarkerSprites.markers == null)
				MarkerSprites.markers = IntLookup.loadSpriteGroup(sprites, 0, sprites.readIndex(102, Unpacker.hintLabel), 0);
			if (MarkerSprites.markers == null)
				return;
			// the world map's map-function icons (by loc opcode 60) and its map scenes, which are
			// the minimap's loc icons too (by loc opcode 68): each the one file of its group
			if (Decoder.linkBuffers == null)
				Decoder.linkBuffers = ModelDefinition.buildLayers(mapFunctions, mapFunctions, sprites, 24300);
			if (LocRenderer.spriteSets == null)
				LocRenderer.spriteSets = Minimap.loadSprites(mapScenes, sprites, mapScenes, true);
			if (Decoder.linkBuffers == null || LocRenderer.spriteSets == null)
				return;
			// the interface tables, a slot for each interface of archive 3
			int interfaces = archives[3].getSlotCount(-119);
			// Sized by the interface archive's slot count, so every interface id in that archive
			// has a slot.
			TileScene2.locCache = new Actor[interfaces][];
			LoadFlags.loaded = new boolean[interfaces];
			// the title song, playing while the title's music switch is on
			GameWindow.entryId = archives[6].readIndex(118, NodeRing.mainTitle);
			if (!Palette.toggled)
				Palette.playSong(GameWindow.entryId, archives[6], 1, 0, 255, false);
			// State 10 is the title screen. The game tick runs these stages only in states 0 and
			// 5, so this is their last call.
			Config2.setState(10, 27172);
		}
	}

	/**
	 * The title screen's art again (the title stage), for a return from the game; false until it
	 * is all in.
	 */
	static final boolean loadTitle() {
		// Needs open to have run first; before the first step, archives is null.
		return TitleScreen.load(archives[8], archives[13]);
	}

	/**
	 * Puts the stage's text and percent on the loading bar.
	 */
	private static void show(GameException text, int percent) {
		LoadProgress.percent = percent;
		// For example, text with 42 reads as the text followed by "42%".
		LoginText.progressText = StringConcat.concat(new GameException[] { text, Minimap.formatNumber((byte) -9, percent, false), percentSign }, -61);
	}

	/**
	 * Opens archives 0 to 25 and hands each to the loaders that read it; the
	 * maps (5) and the models (7) drop a group's packed bytes once it is unpacked. The config
	 * archive (2), the items (19), the floors (21, 22) and quick chat (24, 25) go to their loaders
	 * once the config stage has loaded them.
	 */
	private static void open() {
		// 26 slots for archive ids 0 to 25, each opened once here.
		archives = new ModelColors[26];
		for (int id = 0; id < archives.length; id++)
			archives[id] = DecodeUtil.createConnection((byte) 127, id, true, false, id == 5 || id == 7);
		WorldList.archive = archives[10];
		SoundPlayer.track = archives[0];
		IntUtil.source = archives[1];
		ArchiveHolder.frameArchive = archives[3];
		ModelType.source = archives[4];
		SceneTile.setActiveWorld(archives[5], (byte) -50);
		TextureCache.musicIndex = archives[6];
		Archives.primaryCache = archives[7];
		ResourceLoader2.spriteArchive = archives[8];
		Shapes.cache = archives[9];
		GameTables.jingles = archives[11];
		SceneHelper.cacheHandle = archives[12];
		TextDecoder.fontArchive = archives[13];
		client.soundArchive = archives[14];
		ExtendedStats.pendingHandler = archives[15];
		Viewport.archive = archives[16];
		Definitions.models = archives[17];
		TileData.npcStore = archives[18];
		Archives.definitionArchive = archives[20];
		Archives.mapArchive = archives[23];
	}
}
