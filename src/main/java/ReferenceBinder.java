/**
 * Holds one record of six values read from a BitReader, whose flag byte two methods pick bits
 * from, alongside static helpers that work on shared text and cache state. bindReferences copies a
 * long list of static text references from one class's field into another's. clearStaticRefs nulls
 * this class's own static texts, and resetSlotArrays may call it before blanking an ObjectSet
 * taken from Minimap.spriteCache. buildTextParts groups a number's text in threes and wraps it in
 * tags and suffixes that bindReferences may have reassigned, while decodeCharCode upper-cases a
 * character code. Each method counts its calls in a static counter and rethrows runtime failures
 * through GameException.wrapException, tagged with the method and its arguments.
 */
final class ReferenceBinder {

	/**
	 * Unsigned 16-bit value from the stream, so always 0 to 65535.
	 */
	int flagsA;
	static GameException defaultText;
	static int buildCount;
	int widthOffset;
	private static GameException worldText;
	static int decodeCount;
	int heightOffset;

	/**
	 * Returns bit 3 (value 8) of visibilityFlags as 0 or 1, and any key other than -26124 also
	 * overwrites originX with -40 as a side effect. Example: flags 0x0C give 1, flags 0x04 give 0.
	 */
	final int countFlagsBit(int i) {
		try {
			if (i != -26124) originX = -40;
			slotCallCount++;
			// ~x != -9 is the same test as x != 8, so a clear bit returns 0.
			if (~(visibilityFlags & 8) != -9) return 0;
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.B(" + i + ')');
		}
	}

	/**
	 * Drops the references to this class's static texts and the cached loader; nothing here
	 * rebuilds them and the static block never reruns, so later reads see null until something
	 * assigns them again.
	 */
	public static void clearStaticRefs(int i) {
		try {
			defaultText = null;
			cachedLoader = null;
			imgPlaceholderText = null;
			currentText = null;
			sienbefindenText = null;
			newUserText = null;
			worldText = null;
			if (i == -20234) return;
			imgPlaceholderText = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.C(" + i + ')');
		}
	}

	/**
	 * Blanks the ObjectSet stored under key i in Minimap.spriteCache: each values entry becomes -1
	 * and its counts entry 0. counts must be at least as long as values, or the index failure is
	 * rethrown wrapped; a missing set is skipped without error.
	 */
	static final void resetSlotArrays(int i, int j) {
		boolean bool = client.flowFlag;
		try {
			// Any j other than 1 first clears this class's static texts through clearStaticRefs.
			if (j != 1) clearStaticRefs(-101);
			resetCallCount++;
			ObjectSet set = (ObjectSet) Minimap.spriteCache.get((byte) 108, i);
			if (set == null) return;
			int k = 0;
			int l;
			// The start state follows client.flowFlag: with l at 1 the bound is checked before the
			// first write, with l at 0 index 0 is written first.
			if (bool) l = 0;
			else l = 1;
			while (true) {
				if (l != 0) {
					// ~len >= ~k means len <= k, so the loop ends once k reaches values.length; a
					// three-entry set has indices 0, 1 and 2 reset.
					if (~set.values.length >= ~k) return;
					l = 0;
				} else {
					set.values[k] = -1;
					set.counts[k] = 0;
					k++;
					l = 1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.F(" + i + ',' + j + ')');
		}
	}

	/**
	 * With key 224 gives the low three bits of visibilityFlags, 0 to 7 even though the byte is
	 * signed; any other key returns 119 without reading the flags. Example: flags 0x0D yield 5.
	 */
	final int classifyFlags(int i) {
		try {
			if (i != 224) return 119;
			classifyCount++;
			return 7 & visibilityFlags;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.A(" + i + ')');
		}
	}

	// Maps a lower-case character code to its upper-case form.
	static final int decodeCharCode(int i, int j) {
		try {
			if (j != 6) decodeCharCode(-84, -104);
			decodeCount++;
			// True unless i lies in 97..122 or in 224..254 other than 247, since ~i < -123 means i
			// > 122 and ~i < -255 means i > 254. Inside those ranges 32 is subtracted, so 97
			// becomes 65 and 233 becomes 201; outside them 255 maps to 159, 156 maps to 140, and
			// every other code, 247 included, comes back unchanged.
			if ((i < 97 || ~i < -123) && (i < 224 || ~i < -255 || i == 247)) {
				if (~i == -256) return 159;
				if (~i == -157) return 140;
				return i;
			}
			return i - 32;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.G(" + i + ',' + j + ')');
		}
	}

	// Builds the digit-grouped text of a number; longer values also get a shortened prefix.
	static final GameException buildTextParts(int i, int j) {
		// flowFlag decides whether the loop checks its bound or inserts a separator first.
		boolean bool = client.flowFlag;
		try {
			buildCount++;
			GameException text = Minimap.formatNumber((byte) -9, i, false);
			// Any key other than -13524 returns null, but only after the number text is built and
			// the call counted.
			if (j != -13524) return null;
			// k starts three characters before the end, the first place a group separator goes.
			int k = -3 + text.length(j ^ 0x34ef);
			int l;
			if (bool) l = 0;
			else l = 1;
			while (true) {
				if (l != 0) {
					// Stops once k <= 0 (~k >= -1). The length tests see the grouped text,
					// separators included: over 9 characters gives a tag, the text minus its last
					// eight characters, the millions suffix, then the full text in brackets; over
					// 6 does the same with four characters dropped and the thousands suffix;
					// otherwise the text sits between two tags.
					if (~k >= -1) if (text.length(-61) > 9) return StringConcat.concat(new GameException[] { Face.greenTagMessage, text.substring(-8 + text.length(-61), 0, true), ScrollOffset.millionsSuffix, ResourceLoader2.openBracket, text, Archive.closeBracket }, -95);
					else if (text.length(-61) > 6) return StringConcat.concat(new GameException[] { TileScene2.colorTag, text.substring(text.length(-61) - 4, 0, true), NumberTexts.thousandsSuffix, ResourceLoader2.openBracket, text, Archive.closeBracket }, -68);
					else return StringConcat.concat(new GameException[] { ScratchBuffer.highlightTag, text, SceneObject.textTag }, -92);
					l = 0;
					continue;
				}
				// Splices EntityRenderer.statusText in at k, between the text before k and the
				// text from k on, then steps three places left. Example: "1234567" gives k=4, so
				// "1234", separator, "567"; k=1 inserts again before "234"; k=-2 ends the loop.
				text = StringConcat.concat(new GameException[] { text.substring(k, 0, true), EntityRenderer.statusText, text.substringFrom((byte) 122, k) }, -27);
				k -= 3;
				l = 1;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.E(" + i + ',' + j + ')');
		}
	}

	/**
	 * Signed int from the stream; countFlagsBit may overwrite it with -40.
	 */
	int originX;
	static int spareCount = 0;
	/**
	 * Static initializers run in textual order, so this is set before the static block below;
	 * clearStaticRefs nulls it and bindReferences copies it into GameWindow.windowText.
	 */
	private static GameException sienbefindenText = StringDecoder.encodeString((byte) 86, "Sie befinden sich in einem Mitglieder)2Gebiet(Q");
	static int resetCount;
	static int lastClickY;
	static int rowCount;
	static GameException currentText;
	private static GameException newUserText;
	static int resetCallCount;
	static int slotCallCount;
	static GameException imgPlaceholderText;
	/**
	 * Signed byte from the stream; countFlagsBit reads bit 3 and classifyFlags the low three bits.
	 */
	private byte visibilityFlags;
	static ReferenceCache cachedLoader;
	static int classifyCount;
	int originY;

	static {
		worldText = StringDecoder.encodeString((byte) 86, "World");
		newUserText = StringDecoder.encodeString((byte) 86, "Neuer Benutzer");
		// defaultText and currentText start as the same object as worldText; bindReferences later
		// points both at LruCache.labelG.
		defaultText = worldText;
		imgPlaceholderText = StringDecoder.encodeString((byte) 86, "<img=0>");
		currentText = worldText;
	}

	/**
	 * Each assignment copies a reference, so fields given the same source, such as the many
	 * ActionDispatcher labels set to Palette.emptyLabel, share one object afterwards. When a field
	 * is assigned twice, as SourceSprite.scrollText is, the later value wins, and a source that is
	 * still null leaves null in its target.
	 */
	static final void bindReferences(int i) {
		boolean bool = client.flowFlag;
		try {
			Registry.statusText = IdLookup.germanStatusText;
			SourceSprite.scrollText = ChatTexts.germanScrollText;
			Scene.sceneText = ItemTexts.germanSceneText;
			ActionDispatcher.titleLabel = Palette.emptyLabel;
			ActionDispatcher.subtitleLabel = FrameTable.germanSubtitle;
			FriendTexts.friendText = UiStrings.germanFriendText;
			RegionOverlay.overlayText = IntLookup2.message;
			SoundEnvelope.reestablishAlias = GameInfo.germanReestablishText;
			InterfaceTexts.interfaceText = CachedModel.germanInterfaceText;
			PlayerSync.errorWrapper = MathUtil.germanErrorText;
			KeyState.keyText = WorldTexts.germanKeyText;
			CachedModel.viewportText = ViewportWidth.germanViewportText;
			Definitions.definitionText = Suffix.germanDefinitionText;
			ReferenceCache.thirdLabel = LoginScreen.lilaLabel;
			Model.fallbackError = RegionOffsetX.germanFallbackError;
			currentText = LruCache.labelG;
			TileScene.currentError = InventoryTexts.germanCurrentError;
			ViewState.viewText = CollisionMap.deleteMessage;
			AnimationRegion.animationText = ScrollOffset.germanAnimationText;
			GroundItems.groundText = ScrollState.germanGroundText;
			KeyTexts.keyText = LocDefinition.cachedLabel;
			Base37Codec.defaultCache = IntLookup.warningText;
			LightingRenderer.infoText = Config2.germanInfoText;
			// buildTextParts reads this suffix for texts over nine characters;
			// NumberTexts.thousandsSuffix, set further down, is the one it uses for shorter ones.
			ScrollOffset.millionsSuffix = TileRenderer.markPacket;
			TileData.takeText = AreaTexts.germanTakeText;
			KeyHolder.holderText = PathQueue.germanHolderText;
			ActionDispatcher.linkLabel = Palette.emptyLabel;
			RegionOffsetX.regionText = WorldData.germanRegionText;
			AnimationRegion.regionText = Suffix.germanRegionText;
			LocType.invitedMessage = Suffix.germanInvitedMessage;
			Camera.cameraText = Scene2.emptyText;
			NumberTexts.numberText = VarTexts.germanNumberText;
			Interpolator.blinkLabel = LocRenderer.blinkText;
			DecodeState.profileText = MapTileRenderer.profileLabel;
			Archive.activeLabel = Suffix.germanActiveLabel;
			MapArea.areaLabel = PixelDrawer.statusLabel;
			UiTextures.primaryLabel = Config2.germanPrimaryLabel;
			ActionDispatcher.menuLabel = Palette.emptyLabel;
			// newUserText is read before the optional reset further down, so it is copied even if
			// that reset then clears it.
			SceneTile.pendingText = newUserText;
			DecodeUtil.fallbackMessage = ViewportWidth.germanFallbackMessage;
			AnimationRegion.nameText = IdLookup.germanNameText;
			BitReader.pendingError2 = NetTexts.germanPendingError;
			CameraUpdater.cameraText = ModelLoader.textA;
			ActionDispatcher.promptLabel = Palette.emptyLabel;
			RegionIds.regionIdText = CollisionMap.warningMessage;
			PlayerTexts.playerText = TileRenderer2.welcomeText;
			ActionDispatcher.continueLabel = Palette.emptyLabel;
			ModelDefinition.activeLabel = SourceSprite.germanActiveLabel;
			Scene.errorText = ModelGroup.lastError;
			EntityRenderer.passwordLabel = PathWalker.passwordPrompt;
			ActionDispatcher.loginLabel = Palette.emptyLabel;
			JournalTexts.journalText = LocArchive.germanJournalText;
			ObjectSet.setText = Lighting.germanSetText;
			ActionDispatcher.listLabel = Palette.emptyLabel;
			ModelDecoder.decoderText = CachedModel.germanDecoderText;
			ReferenceCache.secondLabel = MathUtil.germanSecondLabel;
			LruCache.fallbackLabel = Limits.germanFallbackLabel;
			DialogTexts.dialogText = CacheTexts.germanDialogText;
			ModelLoader.textD = Actor.germanTextD;
			Scene.sceneLabel = Lighting.germanSceneLabel;
			ActionDispatcher.defaultLabel = ShapeData.errorMessage;
			ScanlineBuffers.scanlineText = SoundPlayer.caption;
			ActionDispatcher.nameLabel = PromptTexts.germanPromptText;
			NodeRing.removeMessage = GroundItems.germanNodeText;
			ActionDispatcher.serverLabel = Palette.emptyLabel;
			NodeRing.nodeText = GroundItems.germanNodeText;
			GameUtil.fallbackLabel = StringDecoder.messageBuffer;
			Shapes.shapeText = SceneTile.timeoutMessage;
			ActionDispatcher.errorLabel = WindowTexts.germanErrorLabel;
			ActionDispatcher.continueOption = Minimap.nextText;
			SoundEnvelope.connectErrorAlias = SceneCache.errorText;
			resetCount++;
			Scene.menuText = Lighting.germanSceneLabel;
			LayoutTexts.layoutText = Cache.germanCacheText;
			Scene.choiceText = Lighting.germanSceneLabel;
			ActionDispatcher.tooltipLabel = ScanlineBuffers.germanTooltipLabel;
			SoundEnvelope.existingUserText = TaskRunner.germanExistingUser;
			TextHelper.text = ShapeData.serverMessage;
			// With -123 nothing happens here; any other value runs resetSlotArrays(-48, -128),
			// whose j of -128 also calls clearStaticRefs, nulling currentText assigned above and
			// sienbefindenText read below.
			if (i != -123) resetSlotArrays(-48, -128);
			NodeRing.titleCache = ViewState.germanTitleCache;
			EffectSlots.effectText = KeyState.germanEffectText;
			ScrollOffset.offsetText = ModelDecoder.germanScrollText;
			ActionDispatcher.bannerLabel = Palette.emptyLabel;
			LocType.loadingMessage = UpdateTexts.germanLoadingMessage;
			FireRenderer.cachedNoise = InterfaceTexts.germanNotice;
			ModelColors.colorText = HudTexts.germanColorText;
			TileIds.legendBottom = SceneState.freeWorldMessage;
			VarTexts.varText = TextureArchive.germanVarText;
			LoadScreen.loadText = InventoryTexts.germanLoadScreenText;
			NumberTexts.thousandsSuffix = LoginScreen.tLabel;
			Scene.viewText = ObjectSet.germanSceneText;
			ActionDispatcher.overlayLabel = Palette.emptyLabel;
			InventoryTexts.inventoryText = UiTextures.subtitle;
			Actor.actorText = InfoTexts.germanActorText;
			SlotCache.slotText = TileData2.germanSlotText;
			CollisionMap.currentMessage = client.germanCurrentMessage;
			SoundEnvelope.suffixText = ScrollState.germanSuffixText;
			ActionDispatcher.iconLabel = Palette.emptyLabel;
			WidgetUpdater.widgetText = ClanTexts.germanWidgetText;
			ModelLoader3.loadingTitle = GameUi.loadingText;
			IdentityTable.identityText = RegionLoader.germanIdentityText;
			NumberTexts.shortSuffix = LoginScreen.tLabel;
			SourceSprite.spriteText = DecodeState.germanSourceText;
			PromptTexts.promptText = AccountInfo.germanPromptText;
			ActionDispatcher.footerLabel = Palette.emptyLabel;
			ActionDispatcher.chatLabel = Palette.emptyLabel;
			InterfaceTexts.selectText = Model3.germanSelectText;
			LevelTexts.levelText = ObjectSet.germanLevelText;
			Interpolator.stepText = FilterTexts.germanStepText;
			TextureCache.textureText = ShopTexts.germanTextureText;
			BufferBase.activeText = BitMath.messageText;
			CachedModel.areaText = AreaTexts.germanAreaText;
			Registry.registryText = NameTexts.germanRegistryText;
			// Assigned after the optional reset, so defaultText keeps LruCache.labelG either way.
			defaultText = LruCache.labelG;
			GroundItems.pickupText = PlayerTexts.germanPickupText;
			TradeTexts.tradeText = NodeRing.leuchtenLabel;
			ViewportWidth.entityText = Entity.germanEntityText;
			Palette2.paletteText = DialogTexts.germanPaletteText;
			ModelType.typeText = Actor.germanTypeText;
			client.optionsText = ButtonTexts.optionsLabel;
			Scene.listText = ObjectSet.germanSceneText;
			Cache.cacheText = ModelCache.germanCacheText;
			SourceSprite.sourceText = HudTexts.germanSourceText;
			OverlayData.overlayText = Tile.germanOverlayText;
			SoundPlayer.label = ScanlineBuffers.germanSoundLabel;
			ScrollOffset.markText = TileRenderer.markPacket;
			ActionDispatcher.worldLabel = Palette.emptyLabel;
			GameUi.fallbackText = RankTexts.germanFallbackText;
			SourceSprite.scrollText = ModelGroup.scrollLabel;
			GameConfig.configText = Overlays.germanConfigText;
			VfPolygon.polygonText = UserTexts.germanPolygonText;
			UiTextures.loadingLabel = FriendTexts.germanLoadingLabel;
			ModelHolder.holderText = Palette2.germanHolderText;
			Minimap.emptyText = Palette.emptyLabel;
			Config2.configText = RegionLoader.germanConfigText;
			PacketHandler.linkText = Scene.germanLinkText;
			EntityRenderer.friendMessage = EffectSlots.germanFriendMessage;
			LightingRenderer.errorText = HudTexts.germanErrorText;
			PixelDrawer.activeRegion = AreaTexts.germanActiveRegion;
			SourceSprite.hintText = InfoTexts.germanHintText;
			WorldGroups.groupText = JoinTexts.germanWorldGroupText;
			LoginPrompts.usernameLabel = ExtendedStats.usernameLabel;
			ActionDispatcher.statusLabel = PromptTexts.germanStatusLabel;
			EventDispatch.loggedInLabel = RenderFlags.germanLoggedInLabel;
			ActionDispatcher.headerLabel = Definitions.germanHeaderLabel;
			GameException.defaultName = Model3.germanDefaultName;
			ActionDispatcher.sideLabel = Palette.emptyLabel;
			ActionDispatcher.inputLabel = Face.invalidUsernameMessage;
			LruCache.typeAlias = TaskRunner.germanTypeAlias;
			PathQueue.queueText = GameRenderer.germanQueueText;
			LoginCodes.codeText = DecodeUtil.sessionMessage;
			RankTexts.rankText = RankTexts.germanRankText;
			ActionDispatcher.noticeLabel = Lighting.germanSceneLabel;
			LoginScreen.tooManyLoginsText = Minimap.limitText;
			ActionDispatcher.cancelText = AnimationRegion.germanCancelLabel;
			ActionDispatcher.hoverTarget = Palette.emptyLabel;
			ActionDispatcher.buttonLabel = IntLookup2.caption;
			EventTexts.eventText = AreaTexts.germanEventText;
			MessageGroup.errorText = SceneState.serverUpdateMessage;
			IgnoreTexts.ignoreText = ChatTexts.germanIgnoreText;
			EventTexts.eventLabel = AreaTexts.germanEventText;
			ActionDispatcher.scrollLabel = Palette.emptyLabel;
			StringConcat.concatText = AnimationRegion.germanConcatText;
			ActionDispatcher.examineOption = GameUi.examineText;
			Lighting.lightingText = ViewState.germanLightingText;
			Lighting.layoutText = LayoutTexts.germanLayoutText;
			InterfaceTexts.tabText = InventoryTexts.germanTabText;
			Minimap.cityText = LocArchive.germanCityText;
			WorldGroups.groupLabel = CombatTexts.germanGroupLabel;
			ActionDispatcher.rowLabel = PromptTexts.germanPromptText;
			PathWalker.fontsAlias = PacketHandler.fontLoadingText;
			TileData2.tileDataText = ButtonTexts.germanTileDataText;
			LocDefinition.fallbackLabel = BitMath.separatorText;
			TaskRunner.taskText = ClanTexts.germanTaskText;
			ActionDispatcher.captionLabel = Palette.emptyLabel;
			Actor.markerText = Palette.germanMarkerText;
			ActionDispatcher.dialogLabel = ScanlineBuffers.germanTooltipLabel;
			ActionDispatcher.passwordLabel = EntityRenderer.usernamePrompt;
			// Gets null when the reset above has run, since clearStaticRefs nulls
			// sienbefindenText.
			GameWindow.windowText = sienbefindenText;
			Palette.frameText = FrameTable.germanFrameText;
			ModelHolder.modelText = ChatBox.germanModelText;
			ActionDispatcher.hintLabel = Palette.emptyLabel;
			Camera.labelText = ClanTexts.germanLabelText;
			UiTextures.secondaryLabel = BufferBase.errorText;
			ClanTexts.clanText = AnimationRegion.germanClanText;
			Scene.opcodeMinus3Line2 = GameRenderer.pendingError;
			EntityRenderer.worldPrompt = InterfaceTexts.germanWorldPrompt;
			Face.activeMessage = Face.germanAllocMessage;
			GameConfig.optionText = Overlays.germanConfigText;
			ActionDispatcher.detailLabel = Palette.emptyLabel;
			ScanlineBuffers.bufferText = Scene.germanBufferText;
			DisplayTexts.displayText = NameTexts.germanDisplayText;
			Entity.opcode8Line2 = SceneDataDecoder.messagePacket;
			SoundEngine.lastError = Renderable.fallbackLabel;
			WidgetUpdater.updaterText = Dispatcher.statusLabel;
			ActionDispatcher.exitLabel = Palette.emptyLabel;
			ShopTexts.shopText = SoundEnvelope.germanShopText;
			MapFileData.mapText = PathWalker.germanMapFileText;
			PathWalker.walkText = OptionTexts.germanWalkText;
			Renderable.secondaryLabel = LoginScreen.blinkenLabel;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.D(" + i + ')');
		}
		// Reached only when every assignment succeeded; with TaskRunner.flowToggle set it stores
		// the opposite of the flowFlag read on entry, which changes the first loop state of
		// resetSlotArrays and buildTextParts on later calls.
		if (TaskRunner.flowToggle) client.flowFlag = !bool;
	}

	public ReferenceBinder() {
	}

	/**
	 * Reads one record in a fixed order, a signed byte, an unsigned short and then four ints, and
	 * since each read advances the reader the field order must match the stream layout. A null
	 * reader fails on the first read and shows as null in the wrapped message.
	 */
	ReferenceBinder(BitReader reader) {
		try {
			visibilityFlags = reader.readByte(-16933672);
			flagsA = reader.readUnsignedShort((byte) -103);
			originX = reader.readInt(-6);
			originY = reader.readInt(-15);
			widthOffset = reader.readInt(-85);
			heightOffset = reader.readInt(109);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "si.<init>(" + (reader != null ? "{...}" : "null") + ')');
		}
	}
}
