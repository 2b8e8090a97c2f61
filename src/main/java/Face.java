/**
 * Draws the overhead layer of the game view, and also holds a few small static helpers and a
 * per-instance record of four corner colours, a texture, an index and a flat flag. drawOverlays
 * walks the local player, the players and then the NPCs; for each one it calls Hud.drawMarker and
 * reads the screen position left in ProjectedX.selectedIndex and ProjectedY.selectedIndex to place
 * head icons, hint markers, health bars and hitmarks. Overhead labels are queued into the
 * StatusBars arrays, with TextQueue.pendingFlag as the count. A second pass moves each label clear
 * of earlier ones and draws it with its colour and motion style. reset and clearReferences null
 * the static text and buffer references, so code that reads them afterwards must allow for null.
 */
final class Face {

	/**
	 * Incremented on every loadSprite call, including calls whose archive lookup finds no data.
	 */
	static int spriteLoadCount;

	/**
	 * Incremented on every isValidChar call, including the one loadSprite makes when mode is not
	 * 15.
	 */
	static int clipCount;

	static int drawCount;

	/**
	 * Returns true for an ASCII letter or whenever force is non-zero. For example, ch 70 ('F')
	 * gives true, and ch 95 ('_') with force 0 gives false.
	 */
	static final boolean isValidChar(int ch,int force) {
		try {
			clipCount++;
			if (force != 0)
				return true;
			// ~ch > -66 is the same as ch < 65, so this rejects anything outside both 97..122 and
			// 65..90.
			if ((ch < 97 || ch > 122) && (~ch > -66 || ch > 90))
				return false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.G(" + ch + ','
					+ force + ')');
		}
	}

	static int xor(int x, int input) {
		try {
			return x ^ input;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.C(" + x + ','
					+ input + ')');
		}
	}

	/**
	 * Fetches the model bytes for modelId from the archive and builds a Model from them. It
	 * returns null instead of throwing when the archive has no data for that id.
	 */
	static final Model loadSprite(int mode, int modelId, Archive jaggroup) {
		try {
			spriteLoadCount++;
			byte[] modelData = jaggroup.getData(modelId, 18808);
			if (modelData == null)
				return null;
			if (mode != 15)
				isValidChar(-25, -6);
			return new Model(modelData);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.D(" + mode
					+ ',' + modelId + ',' + (jaggroup != null ? "{...}" : "null")
					+ ')');
		}
	}

	/**
	 * Built once at class load, and nulled by reset.
	 */
	static GameException invalidUsernameMessage = StringDecoder
			.encodeString((byte) 86, "Ung-Ultiger Benutzername");

	static final void drawOverlays(int guiOffsetY, int guiOffsetX, byte bpc,
			int offsetY, int offsetX, int width, int height) {
		// The flag is read once, so the whole frame uses the same value even if client.skipFlag
		// changes during drawing.
		boolean skip = client.skipFlag;
		try {
			TextQueue.pendingFlag = 0;
			drawCount++;
			// index -1 is the focused entity, then players, then npcs
			for (int index = -1; index < Overlays.activeCount + Camera.entryCount; index++) {
				PathWalker entity;
				if (index == -1 && !skip) {
					entity = Archive.localPlayer;
				} else if (Camera.entryCount <= index) {
					entity = EntityTable.entities[IndexList.indices[index - Camera.entryCount]];
					if (skip)
						entity = ModelHolder.walkers[GameUi.lookupTable[index]];
				} else {
					entity = ModelHolder.walkers[GameUi.lookupTable[index]];
				}
				// Entities for which isNotFlagged returns false get no overlay at all, unless the
				// skip flag is set.
				if (entity == null
						|| (!entity.isNotFlagged((byte) -108) && !skip))
					continue;
				// A definition with stackIds is swapped for the one getTarget returns, and an
				// entity whose resolved definition is null is passed over.
				if (entity instanceof SceneRenderer) {
					ModelDefinition def = ((SceneRenderer) entity).scene;
					if (def.stackIds != null)
						def = def.getTarget(674);
					if (def == null && !skip)
						continue;
				}
				boolean isNpc = index >= Camera.entryCount;
				if (isNpc) {
					ModelDefinition definition = ((SceneRenderer) entity).scene;
					if (definition.stackIds != null)
						definition = definition.getTarget(0xfffffd1e ^ bpc);
					// The range check keeps blendMode a valid index into CameraUpdater.sprites, so
					// negative or oversized values draw nothing.
					if (definition.blendMode >= 0
							&& definition.blendMode < CameraUpdater.sprites.length) {
						// Java uses only the low five bits of an int shift count, so each of these
						// large counts shifts by one and halves the value, the same as the plain
						// >> 1 used for tile markers.
						Hud.drawMarker(guiOffsetY >> 1915403553, 68 + bpc,
								offsetY, width >> -590660255, height,
								entity, 15 + entity.getNegatedHeight((byte) -41));
						// A negative projected x means no usable screen position, so the sprite is
						// skipped; later checks written as ~x < 0 test the same thing.
						if (ProjectedX.selectedIndex > -1)
							CameraUpdater.sprites[definition.blendMode]
									.draw(ProjectedX.selectedIndex + (offsetX - 12), -30
											+ (ProjectedY.selectedIndex + guiOffsetX));
					}
					HintIcon[] markers = SceneAssets.cachedModels;
					// Type 1 markers point at one NPC by its IndexList index and show only while
					// loopCycle % 20 < 10, so they are visible for 10 cycles out of every 20.
					for (int slot = 0; (skip && slot == 0) || slot < markers.length; slot++) {
						HintIcon marker = markers[slot];
						if (marker != null
								&& marker.type == 1
								&& marker.targetIndex == IndexList.indices[index
										- Camera.entryCount]
								&& Engine.loopCycle % 20 < 10) {
							Hud.drawMarker(guiOffsetY >> 1895743105, 0, offsetY,
									width >> 771076897, height, entity,
									15 + entity.getNegatedHeight((byte) -41));
							if (~ProjectedX.selectedIndex < 0)
								MarkerSprites.markers[marker.sprite].draw(offsetX
										+ ProjectedX.selectedIndex - 12, -28 + guiOffsetX
										+ ProjectedY.selectedIndex);
						}
					}
				}
				if (!isNpc || skip) {
					ModelCache player = (ModelCache) entity;
					// Icons stack upward from 30 pixels above the anchor: each drawn head or skull
					// icon adds 25, and a type 10 marker is placed above whatever was drawn.
					int iconOffset = 30;
					// ~v != 0 means v != -1, so -1 means no icon.
					if (~player.headIcon != 0 || ~player.skullIcon != 0) {
						Hud.drawMarker(guiOffsetY >> -545268703, 0, offsetY,
								width >> -1902389375, height, entity,
								entity.getNegatedHeight((byte) -41) + 15);
						if (~ProjectedX.selectedIndex < 0) {
							if (~player.headIcon != 0) {
								HeadIcons.icons[player.headIcon].draw(-12 + ProjectedX.selectedIndex
										+ offsetX, -iconOffset + (ProjectedY.selectedIndex
										+ guiOffsetX));
								iconOffset += 25;
							}
							if (player.skullIcon != -1) {
								CameraUpdater.sprites[player.skullIcon].draw(
										-12 + ProjectedX.selectedIndex + offsetX, guiOffsetX
												+ (ProjectedY.selectedIndex - iconOffset));
								iconOffset += 25;
							}
						}
					}
					// Index -1 is the local player, which has no lookupTable entry, so player hint
					// markers are only looked up for indices 0 and above.
					if (index >= 0) {
						HintIcon[] markers = SceneAssets.cachedModels;
						for (int slot = 0; (skip && slot == 0) || slot < markers.length; slot++) {
							HintIcon marker = markers[slot];
							if (marker != null && marker.type == 10
									&& marker.targetIndex == GameUi.lookupTable[index]) {
								Hud.drawMarker(guiOffsetY >> -585797951, 0, offsetY,
										width >> 1377075681, height, entity,
										entity.getNegatedHeight((byte) -41) + 15);
								if (~ProjectedX.selectedIndex < 0)
									MarkerSprites.markers[marker.sprite].draw(offsetX
											+ (ProjectedX.selectedIndex - 12),
											ProjectedY.selectedIndex + guiOffsetX - iconOffset);
							}
						}
					}
				}
				// && binds tighter than ||, so the friend check applies only to chat mode 1. NPC
				// labels are always queued, and player labels are queued in modes 0 and 3.
				if (entity.label != null
						&& (Camera.entryCount <= index
								|| ByteArrays.publicChatMode == 0
								|| ByteArrays.publicChatMode == 3
								|| ByteArrays.publicChatMode == 1
								&& KeyEventManager.isFriend(((ModelCache) entity).name, (byte) 56))) {
					Hud.drawMarker(guiOffsetY >> 275093185, 68 + bpc,
							offsetY, width >> -1992376991, height,
							entity, entity.getNegatedHeight((byte) -41));
					// The capacity check stops labels from writing past the end of the StatusBars
					// arrays; labels beyond it are dropped for this frame.
					if (ProjectedX.selectedIndex > -1
							&& TextQueue.pendingFlag < StatusBars.capacity) {
						// Integer division rounds down: a text width of 41 stores 20.
						StatusBars.halfWidth[TextQueue.pendingFlag] = Fonts.regular.getTextWidth(entity.label) / 2;
						StatusBars.height[TextQueue.pendingFlag] = Fonts.regular.lineHeight;
						StatusBars.x[TextQueue.pendingFlag] = ProjectedX.selectedIndex;
						StatusBars.y[TextQueue.pendingFlag] = ProjectedY.selectedIndex;
						StatusBars.kind[TextQueue.pendingFlag] = entity.labelKind;
						StatusBars.style[TextQueue.pendingFlag] = entity.labelStyle;
						StatusBars.value[TextQueue.pendingFlag] = entity.overheadCycle;
						StatusBars.sprite[TextQueue.pendingFlag] = entity.label;
						TextQueue.pendingFlag++;
					}
				}
				// Comparing complements reverses the order, so this holds while loopCycle <
				// healthBarCycle.
				if (~Engine.loopCycle > ~entity.healthBarCycle) {
					Hud.drawMarker(guiOffsetY >> -964831871, 0, offsetY,
							width >> -1333646015, height, entity,
							entity.getNegatedHeight((byte) -41) + 15);
					if (~ProjectedX.selectedIndex < 0) {
						// The bar is 30 pixels wide, starting 15 left of the anchor. The first
						// fill covers healthWidth pixels and the second covers the remaining 30 -
						// healthWidth; for example, healthWidth 12 gives fills of 12 and 18.
						Rasterizer.fillRect(
								ProjectedX.selectedIndex + offsetX - 15,
								guiOffsetX + ProjectedY.selectedIndex - 3,
								entity.healthWidth,
								5,
								65280);
						Rasterizer.fillRect(
								offsetX + ProjectedX.selectedIndex + entity.healthWidth - 15,
								ProjectedY.selectedIndex + guiOffsetX - 3,
								-entity.healthWidth + 30,
								5,
								16711680);
					}
				}
				// Up to four hitmarks are shown, each in its own spot: slot 0 at the anchor, slot
				// 1 20 pixels up, and slots 2 and 3 10 up and 15 to the left or right. Each shows
				// the icon from entryX and the number from entryY.
				for (int hit = 0; hit < 4; hit++) {
					if (entity.entryAge[hit] > Engine.loopCycle) {
						Hud.drawMarker(guiOffsetY >> 1598980353, 0, offsetY,
								width >> -696586175, height, entity,
								entity.getNegatedHeight((byte) -41) / 2);
						if (ProjectedX.selectedIndex > -1) {
							if (hit == 1)
								ProjectedY.selectedIndex -= 20;
							if (hit == 2) {
								ProjectedX.selectedIndex -= 15;
								ProjectedY.selectedIndex -= 10;
							}
							if (hit == 3) {
								ProjectedX.selectedIndex += 15;
								ProjectedY.selectedIndex -= 10;
							}
							HitmarkSprites.icons[entity.entryX[hit]].draw(offsetX
									+ ProjectedX.selectedIndex - 12, guiOffsetX
									+ ProjectedY.selectedIndex - 12);
							client.textFont.drawCentered(
									Minimap.formatNumber((byte) -9, entity.entryY[hit], false),
									offsetX + ProjectedX.selectedIndex - 1, 3
											+ guiOffsetX + ProjectedY.selectedIndex,
									16777215, 0);
						}
					}
				}
			}
			// The arrows over a tile (packet 182, type 2), flashing as the NPC's.
			for (HintIcon marker : SceneAssets.cachedModels)
				if (marker != null && marker.type == 2 && Engine.loopCycle % 20 < 10) {
					// Tile markers use the drawMarker overload that takes the marker itself
					// instead of an entity.
					Hud.drawMarker(guiOffsetY >> 1, width >> 1, marker);
					if (ProjectedX.selectedIndex > -1)
						MarkerSprites.markers[marker.sprite].draw(offsetX + ProjectedX.selectedIndex - 12,
								guiOffsetX + ProjectedY.selectedIndex - 28);
				}
			if (bpc != -68)
				drawClipped(-112, 0, 116, -22, -73, true, 69);
			// Second pass: queued labels are drawn in queue order after every entity's icons, so
			// labels appear over them.
			for (int message = 0; (skip && bpc != -68 && message == 0)
					|| message < TextQueue.pendingFlag; message++) {
				int y = StatusBars.y[message];
				int x = StatusBars.x[message];
				int textHeight = StatusBars.height[message];
				int halfWidth = StatusBars.halfWidth[message];
				// move the text up until it no longer overlaps an earlier one
				boolean moved;
				// Each label is pushed up to the top edge of any earlier label that it overlaps
				// and that sits above it, and the scan repeats until a pass moves nothing. For
				// example, with two labels at y 100, height 12 and the same x, the second moves to
				// y 88 and the next pass finds no overlap.
				do {
					moved = false;
					for (int other = 0; (skip && other == 0) || other < message; other++) {
						if (y + 2 > StatusBars.y[other] - StatusBars.height[other]
								&& y - textHeight < 2 + StatusBars.y[other]
								&& StatusBars.halfWidth[other] + StatusBars.x[other] > x - halfWidth
								&& StatusBars.x[other] - StatusBars.halfWidth[other] < halfWidth + x
								&& StatusBars.y[other] - StatusBars.height[other] < y) {
							y = StatusBars.y[other] - StatusBars.height[other];
							moved = true;
						}
					}
				} while (moved);
				// The moved y is written back so that later labels test against this label's final
				// position.
				ProjectedX.selectedIndex = StatusBars.x[message];
				StatusBars.y[message] = y;
				ProjectedY.selectedIndex = y;
				GameException text = StatusBars.sprite[message];
				// With effects disabled, the label is drawn centred in one fixed colour, and kind
				// and style are ignored.
				if (ChatSettings.effectsDisabled != 0) {
					Fonts.regular.drawCentered(text, ProjectedX.selectedIndex + offsetX,
							ProjectedY.selectedIndex + guiOffsetX, 16776960, 0);
					if (!skip)
						continue;
				}
				int color = 16776960;
				// Kinds below 6 take a colour from the ChatColors table, kinds 6 to 8 switch
				// between two colours every 10 cycles, and kinds 9 to 11 change colour over three
				// 50-step phases of elapsed.
				if (StatusBars.kind[message] < 6)
					color = ChatColors.colors[StatusBars.kind[message]];
				if (StatusBars.kind[message] == 6)
					color = Engine.loopCycle % 20 < 10 ? 16711680 : 16776960;
				if (StatusBars.kind[message] == 7)
					color = Engine.loopCycle % 20 >= 10 ? 65535 : 255;
				if (StatusBars.kind[message] == 8)
					color = Engine.loopCycle % 20 >= 10 ? 8454016 : 45056;
				if (StatusBars.kind[message] == 9) {
					// elapsed counts up as value counts down: value 130 gives elapsed 20, so the
					// first phase gives 16711680 + 1280 * 20 = 16737280.
					int elapsed = 150 - StatusBars.value[message];
					if (elapsed < 50)
						color = 1280 * elapsed + 16711680;
					if (elapsed >= 50 || skip) {
						if (elapsed >= 100) {
							if (elapsed < 150) {
								color = 65280 + (elapsed * 5 - 500);
								if (skip)
									color = 16776960 - (elapsed - 50) * 327680;
							}
						} else {
							color = 16776960 - (elapsed - 50) * 327680;
						}
					}
				}
				if (StatusBars.kind[message] == 10) {
					int elapsed = 150 - StatusBars.value[message];
					if (elapsed < 50)
						color = 16711680 + elapsed * 5;
					if ((elapsed >= 50 || skip) && elapsed < 100)
						color = 16711935 - (elapsed * 327680 - 16384000);
					if ((elapsed >= 100 || skip) && elapsed < 150)
						color = -((elapsed - 100) * 5) + (-32768000 + 327680 * elapsed) + 255;
				}
				if (StatusBars.kind[message] == 11) {
					int elapsed = 150 - StatusBars.value[message];
					if (elapsed < 50)
						color = -(327685 * elapsed) + 16777215;
					if (elapsed >= 50 || skip) {
						if (elapsed >= 100) {
							if (elapsed < 150) {
								color = 16777215 - (elapsed * 327680 - 32768000);
								if (skip)
									color = elapsed * 327685 - 16318970;
							}
						} else {
							color = elapsed * 327685 - 16318970;
						}
					}
				}
				if (StatusBars.style[message] == 0)
					Fonts.regular.drawCentered(text, ProjectedX.selectedIndex + offsetX,
							guiOffsetX + ProjectedY.selectedIndex, color, 0);
				if (StatusBars.style[message] == 1)
					Fonts.regular.drawWave(text, offsetX + ProjectedX.selectedIndex,
							guiOffsetX + ProjectedY.selectedIndex, color, 0, Engine.loopCycle);
				if (StatusBars.style[message] == 2)
					Fonts.regular.drawRipple(text, ProjectedX.selectedIndex + offsetX,
							ProjectedY.selectedIndex + guiOffsetX, color, 0, Engine.loopCycle);
				if (StatusBars.style[message] == 3)
					Fonts.regular.drawShake(text, offsetX + ProjectedX.selectedIndex,
							guiOffsetX + ProjectedY.selectedIndex, color, 0, Engine.loopCycle,
							150 - StatusBars.value[message]);
				if (StatusBars.style[message] == 4) {
					// The text scrolls right to left through a 100-pixel window centred on the
					// anchor. At value 150 scroll is 0 and the text starts at the window's right
					// edge; at value 0 scroll equals the text width plus 100, so the text has just
					// left the left edge.
					int scroll = (150 - StatusBars.value[message])
							* (Fonts.regular.getTextWidth(text) + 100) / 150;
					Rasterizer.setClip(offsetX + (ProjectedX.selectedIndex - 50), guiOffsetX,
							50 + ProjectedX.selectedIndex + offsetX, guiOffsetX + guiOffsetY);
					Fonts.regular.drawLeft(text, 50 + (ProjectedX.selectedIndex + offsetX) - scroll,
							guiOffsetX + ProjectedY.selectedIndex, color, 0);
					// The clip goes back to the full view area, with guiOffsetY used as its
					// height, so later drawing is not cut to the window.
					Rasterizer.setClip(offsetX, guiOffsetX, width + offsetX, guiOffsetY + guiOffsetX);
				}
				if (StatusBars.style[message] == 5) {
					int slide = 0;
					int elapsed = 150 - StatusBars.value[message];
					Rasterizer.setClip(offsetX, -1 + ProjectedY.selectedIndex
							+ (guiOffsetX - Fonts.regular.lineHeight), offsetX + width,
							5 + ProjectedY.selectedIndex + guiOffsetX);
					// For elapsed 0 to 24 the offset runs from -25 up to -1, so the text slides
					// down into place. From 25 to 125 it stays put, and after 125 it slides
					// further down and is cut off by the clip strip.
					if (elapsed >= 25) {
						if (elapsed > 125) {
							slide = elapsed - 125;
							if (skip)
								slide = elapsed - 25;
						}
					} else {
						slide = elapsed - 25;
					}
					Fonts.regular.drawCentered(text, offsetX + ProjectedX.selectedIndex,
							ProjectedY.selectedIndex + guiOffsetX + slide, color, 0);
					Rasterizer.setClip(offsetX, guiOffsetX, offsetX + width, guiOffsetX + guiOffsetY);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.F("
					+ guiOffsetY + ',' + guiOffsetX + ',' + bpc + ','
					+ offsetY + ',' + offsetX + ',' + width + ',' + height + ')');
		}
	}

	/**
	 * Uses CameraUpdater.drawFrame only when the square from width - size to width + size and y -
	 * size to y + size lies fully inside the Rasterizer clip bounds; any other case goes to
	 * Frames.drawFallback. For example, width 100, y 50 and size 10 need clipLeft at most 90 and
	 * clipRight at least 110.
	 */
	static final void drawClipped(int x, int y, int offsetX, int offsetY,
			int width, boolean keepFlags, int size) {
		try {
			if (width - size >= Rasterizer.clipLeft
					&& Rasterizer.clipRight >= width + size
					&& Rasterizer.clipTop <= y - size
					&& y + size <= Rasterizer.clipBottom) {
				CameraUpdater.drawFrame(x, y, offsetX, offsetY, -80, width, size);
				if (client.skipFlag)
					Frames.drawFallback((byte) 83, offsetX, y, x, width, offsetY, size);
			} else {
				Frames.drawFallback((byte) 83, offsetX, y, x, width, offsetY, size);
			}
			// Passing false drops the shared flags array, and anything that later reads Face.flags
			// then gets null.
			if (!keepFlags)
				flags = null;
			overlayCount++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.H(" + x + ','
					+ y + ',' + offsetX + ',' + offsetY + ',' + width + ',' + keepFlags
					+ ',' + size + ')');
		}
	}

	static int clearCount;

	/**
	 * Nulls a set of static caches and references held in other classes. allocMessage is nulled
	 * only when i is -62 or greater.
	 */
	static final void clearReferences(int i) {
		try {
			SharedCache.shapeCache = null;
			ArchiveCache.archiveCache = null;
			Entity.walkerState = null;
			clearCount++;
			OverlayData.overlayBuffer = null;
			Config2.configBuffer = null;
			ShapeData.cachedTiles = null;
			if (i >= -62)
				allocMessage = null;
			WorldState.overlayCache = null;
			GameConfig.configValues = null;
			Panel.panelRef = null;
			Hud.hudRef = null;
			Locator.locatorRef = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.A(" + i + ')');
		}
	}

	static int overlayCount;

	static GameException yellowTagMessage = StringDecoder.encodeString(
			(byte) 86, "<col=c0ff00>");

	static GameException greenTagMessage = StringDecoder.encodeString((byte) 86,
			"<col=00ff80>");

	static GameException allocMessage = StringDecoder.encodeString((byte) 86,
			"Allocating memory");

	static GameException germanAllocMessage = StringDecoder.encodeString(
			(byte) 86, "Speicher wird zugewiesen)3");

	/**
	 * Static fields are set up in textual order, so this takes allocMessage's value at class load.
	 * Nulling allocMessage later does not clear activeMessage.
	 */
	static GameException activeMessage = allocMessage;

	int index;
	int colorNE;
	int colorSE;
	/**
	 * Starts true, but the constructor always overwrites it with its flag argument.
	 */
	boolean flat = true;
	int texture;
	int colorSW;
	int colorNW;
	/**
	 * Holds 200 entries, and both drawClipped (with keepFlags false) and reset set it to null.
	 */
	static boolean[] flags = new boolean[200];

	/**
	 * Draws two sprites opaque at x 0 and x 382, then centres Unpacker.sprite on x 382 at y 18.
	 * For example, a fullWidth of 100 puts it at x 332.
	 */
	static final void resetInterface(int i) {
		try {
			resetInterfaceCount++;
			TileRenderer.pendingSource.drawOpaque(0, 0);
			SceneObject.selectedTile.drawOpaque(382, 0);
			Unpacker.sprite.draw(
					-(Unpacker.sprite.fullWidth / 2) + 382,
					18);
			// An i of -97 or below returns here, and only larger values go on to null
			// greenTagMessage.
			if (i <= -97)
				return;
			greenTagMessage = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.B(" + i + ')');
		}
	}

	static int resetInterfaceCount;

	/**
	 * Fields are filled by the assignments below, not by parameter names: size goes to colorSW,
	 * offsetX to colorSE, offsetY to colorNE, count to colorNW, padding to texture, i to index and
	 * flag to flat.
	 */
	Face(int size, int offsetX, int offsetY, int count, int padding, int i,
			boolean flag) {
		try {
			this.colorSW = size;
			this.colorNW = count;
			this.texture = padding;
			this.colorSE = offsetX;
			this.colorNE = offsetY;
			index = i;
			flat = flag;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.<init>("
					+ size + ',' + offsetX + ',' + offsetY + ',' + count + ','
					+ padding + ',' + i + ',' + flag + ')');
		}
	}

	/**
	 * With repeat true it first calls itself once with false, so the nulling runs twice and the
	 * recursion goes no deeper. Either way the static messages and flags end up null.
	 */
	public static void reset(boolean repeat) {
		try {
			if (repeat)
				reset(false);
			Face.greenTagMessage = null;
			activeMessage = null;
			yellowTagMessage = null;
			invalidUsernameMessage = null;
			allocMessage = null;
			germanAllocMessage = null;
			flags = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "w.E(" + repeat
					+ ')');
		}
	}

}
