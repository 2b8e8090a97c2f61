/**
 * Draws one tile's minimap marks and handles clicks on a strip of list controls that either switch
 * server in place or open a web page. drawMinimapMarker reads three packed tags for the tile
 * (wall, ground key, layer), resolves each to a LocDefinition, and then either blits that
 * definition's icon from spriteSets or writes wall lines into the tile's 4x4 cell of
 * MinimapImage.pixels, so spriteSets must be filled before it runs. openLink reads the last click
 * from InputState and ReferenceBinder and dispatches to PixelDrawer, to Face, or to the applet
 * context. Static counters record calls, and clearCaches drops the shared strings and the sprite
 * array.
 */
class LocRenderer extends LocArchive {

    /**
     * Counts every openLink call, including clicks that hit no box.
     */
    static int stateCount;

    /**
     * Cleared by openLink when the close box is hit or when an entry switches server in place.
     */
    static boolean isBusy = false;

    /**
     * Advanced only by resetState(true).
     */
    static int frameCounter;

    /**
     * Counts drawMinimapMarker calls.
     */
    static int drawCount;

    static GameException blinkText = StringDecoder.encodeString((byte) 86, "blinken1:");

    static GameException brText = StringDecoder.encodeString((byte) 86, "<br>(X");

    /**
     * Icon sprites indexed by LocDefinition.minimapIconId; a null slot suppresses that layer's
     * icon and any lines the layer would otherwise draw.
     */
    static Region[] spriteSets;

    /**
     * Once spriteSets is null, drawMinimapMarker cannot draw icons until the array is refilled.
     * Any check other than 29277 also runs openLink with a null runner, which counts a call and
     * enters its click handling, before brText is dropped.
     */
    public static void clearCaches(int check) {
		try {
			spriteSets = null;
			blinkText = null;
			if (check != 29277)
				openLink(null, (byte) 112);
			brText = null;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qg.I(" + check + ')');
		}
	}

    /**
     * Scene2.isActive is cleared on every call. With count true it also advances frameCounter and
     * clears GameState.aborted, so a page that openLink opens afterwards sends 0 in the slot that
     * reports that flag.
     */
    static final void resetState(boolean count) {
		try {
			Scene2.isActive = false;
			if (!count)
				return;
			frameCounter++;
			GameState.aborted = false;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qg.H(" + count + ')');
		}
	}

    /**
     * Acts only when Config.clickButton is 1. Hit boxes span clickY 4..18, and on rowCount four
     * columns start at 280, 390, 500 and 610. Values start..start+14 pass 0, values
     * start+15..start+80 pass 1, and the last argument is the column 0..3. All bounds are
     * inclusive.
     */
    static final void openLink(TaskRunner runner, byte check) {
		try {
			stateCount++;
			// Any check other than -21 also drops blinkText. The later arguments derived from
			// check also change: with -21, check - 77 is -98, check - 83 is -104 and check ^ 0x77
			// is -100.
			if (check != -21)
				blinkText = null;
			if (~Config.clickButton == -2) {
				int height = 280;
				// Worked example: rowCount 300 with clickY 10 fails this test and matches the next
				// one, so it calls removeEntries(1, -50, 0).
				if (height <= InputState.rowCount && ~(height - -14) <= ~InputState.rowCount && ~ReferenceBinder.lastClickY <= -5 && ReferenceBinder.lastClickY <= 18) {
					PixelDrawer.removeEntries(0, -61, 0);
					return;
				}
				if (height + 15 <= InputState.rowCount && InputState.rowCount <= height - -80 && ReferenceBinder.lastClickY >= 4 && ~ReferenceBinder.lastClickY >= -19) {
					PixelDrawer.removeEntries(1, -50, 0);
					return;
				}
				final int height2 = 390;
				if (~height2 >= ~InputState.rowCount && ~InputState.rowCount >= ~(height2 - -14) && ~ReferenceBinder.lastClickY <= -5 && ~ReferenceBinder.lastClickY >= -19) {
					PixelDrawer.removeEntries(0, -22, 1);
					return;
				}
				if (height2 + 15 <= InputState.rowCount && ~InputState.rowCount >= ~(height2 + 80) && ~ReferenceBinder.lastClickY <= -5 && ReferenceBinder.lastClickY <= 18) {
					PixelDrawer.removeEntries(1, -51, 1);
					return;
				}
				final int height3 = 500;
				if (InputState.rowCount >= height3 && ~InputState.rowCount >= ~(height3 + 14) && ~ReferenceBinder.lastClickY <= -5 && ~ReferenceBinder.lastClickY >= -19) {
					PixelDrawer.removeEntries(0, -24, 2);
					return;
				}
				if (~(height3 - -15) >= ~InputState.rowCount && height3 - -80 >= InputState.rowCount && ReferenceBinder.lastClickY >= 4 && ReferenceBinder.lastClickY <= 18) {
					PixelDrawer.removeEntries(1, -97, 2);
					return;
				}
				final int height4 = 610;
				if (~InputState.rowCount <= ~height4 && ~InputState.rowCount >= ~(height4 - -14) && ReferenceBinder.lastClickY >= 4 && ~ReferenceBinder.lastClickY >= -19) {
					PixelDrawer.removeEntries(0, -55, 3);
					return;
				}
				if (~InputState.rowCount <= ~(height4 - -15) && ~InputState.rowCount >= ~(height4 - -80) && ~ReferenceBinder.lastClickY <= -5 && ~ReferenceBinder.lastClickY >= -19) {
					PixelDrawer.removeEntries(1, check - 77, 3);
					return;
				}
				// Close box spans rowCount 700..758 and clickY 4..20, two pixels taller than the
				// column boxes. No column box overlaps it.
				if (InputState.rowCount >= 700 && ReferenceBinder.lastClickY >= 4 && InputState.rowCount <= 758 && ReferenceBinder.lastClickY <= 20) {
					isBusy = false;
					Face.resetInterface(check - 83);
					return;
				}
				// A value of -1 means nothing is selected, so a click outside every box has no
				// further effect. Otherwise the index picks an entry from SceneCache.sceneObjects.
				if (TileScene.noValue != -1) {
					EntityQueue entity = SceneCache.sceneObjects[TileScene.noValue];
					// An entry whose members flag is the current world's switches in place by
					// rewriting the server address instead of opening a
					// page.
					if (WorldSettings.membersWorld == entity.active) {
						// The new host is the entry's context text followed by HostNames.suffix,
						// converted to bytes and back into a String over the whole array.
						byte[] bytes = StringConcat.concat(new GameException[]{entity.context, HostNames.suffix}, -95).toBytes(true);
						ServerInfo.address = new String(bytes, 0, bytes.length);
						// The port values are set only while PlayerSync.unusedL is non-zero, and
						// clearing it makes this a one-time change until something sets it again.
						if (PlayerSync.unusedL != 0) {
							Counters.playCount = 43594;
							PacketHandler.reservedCounter = 43594;
							Definitions.port = 443;
							PlayerSync.unusedL = 0;
						}
						// entity.tick becomes the current world before the interface is reset.
						WorldInfo.currentWorld = entity.tick;
						isBusy = false;
						Face.resetInterface(check ^ 0x77);
						return;
					}
					// Query values in order are Options.mode, GameState.aborted as 1 or 0,
					// ClientSettings.setting and SceneInfo.sceneLevel. Each is formatted by
					// Minimap.formatNumber and preceded by its own key string.
					GameException url = StringConcat.concat(new GameException[] { UrlBase.prefix, entity.context, ExtendedStats.pathSuffix, Minimap.formatNumber((byte) -9, Options.mode, false),
							UrlNumbers.secondParam, Minimap.formatNumber(
									(byte) -9, GameState.aborted ? 1 : 0, false),
							UrlParams.thirdParam, Minimap.formatNumber((byte) -9, ClientSettings.setting, false),
							UrlKeys.fourthParam, Minimap.formatNumber((byte) -9, SceneInfo.sceneLevel, false) }, -58);
					// The page replaces the current frame. Every exception here is swallowed,
					// including the NullPointerException from a null runner, so a failed open is
					// silent.
					try {
						runner.getAppletContext().showDocument(url.toUrl((byte) -74), "_self");
					} catch (Exception e) {
					}
				}
			}
		} catch (RuntimeException ex) {
			// Wraps the failure with a method tag and the arguments; runner is printed only as
			// "{...}" or "null".
			throw GameException.wrapException(ex, "qg.G(" + (runner != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

    static final void drawMinimapMarker(int x, int rgb, int rgba, int y, int level, int flags) {
        // The flag is read once. When it is false, each branch below leaves its labelled block
        // after its writes. When it is true, control falls through into later branches and draws
        // extra pixels.
        boolean t = client.debugToggle;
		try {
			drawCount++;
			// Any flags other than 3 first clear Scene2.isActive through resetState(false); flags
			// also feeds the third layer's lookup argument.
			if (flags != 3)
				resetState(false);
			// First of three layers for the tile: a tag of 0 means there is no wall here.
			long tile = client.getWallTag(level, x, y);
			wall: {
				if (tile != 0L) {
					// walls picks the side or corner and edges picks the drawing style: 0 or 2
					// draw a straight side, 3 a single corner pixel, and 2 also a second side
					// further down. Both are bit fields of the tag.
					int walls = ((int) tile & 0x32a695) >> 412099316;
					int edges = (int) tile >> 836287150 & 31;
					// The sign of the tag chooses the colour: a positive tag uses rgb and a
					// negative one uses rgba.
					int color = (tile > 0L ? rgb : rgba);
					int[] minimapPixels = MinimapImage.pixels;
					int locId = (int) (tile >>> -1737236960) & 2147483647;
					// Each tile is a 4x4 cell in a 512-pixel-wide buffer, offset 48 pixels both
					// ways (24624 = 48*512 + 48), with y flipped so that y 103 is the top row.
					// Example: x 0, y 103 gives 24624; x 1, y 102 gives 24624 + 2048 + 4 = 26676.
					int pos = 24624 + 512 * 4 * (103 - y) + 4 * x;
					LocDefinition def = Viewport.getDefinition(locId, -21035);
					// a location with a map icon gets the icon instead of wall lines
					if (def.minimapIconId != -1) {
						// A null sprite ends the wall layer with neither icon nor lines.
						Sprite icon = spriteSets[def.minimapIconId];
						if (icon == null)
							break wall;
						// Centres the icon on the 4*sizeX by 4*sizeY footprint, whose top row is
						// 104 - y - sizeY tiles down. Example: sizeX 1 with a 7-pixel-wide icon
						// gives (4 - 7)/2 = -1, so the icon starts one pixel left of the cell.
						icon.draw(48 + 4 * x + (4 * def.sizeX - icon.fullWidth) / 2, 48 + (4 * def.sizeY - icon.fullHeight) / 2 + 4 * (104 - y - def.sizeY));
						if (!t)
							break wall;
					}
					// Straight side chosen by walls: 0 is the left column, 1 the top row, 2 the
					// right column and 3 the bottom row. Offsets 512, 1024 and 1536 each step down
					// one row.
					sides: {
						if (edges == 0 || edges == 2) {
							if (walls != 0) {
								if (walls != 1) {
									if (walls == 2) {
										minimapPixels[pos + 3] = color;
										minimapPixels[pos + (512 + 3)] = color;
										minimapPixels[pos + (1024 + 3)] = color;
										minimapPixels[pos + (1536 + 3)] = color;
										if (!t)
											break sides;
									}
									if (walls != 3)
										break sides;
									minimapPixels[pos + 1536] = color;
									minimapPixels[pos + (1536 + 1)] = color;
									minimapPixels[pos + (1536 + 2)] = color;
									minimapPixels[pos + (1536 + 3)] = color;
									if (!t)
										break sides;
								}
								minimapPixels[pos] = color;
								minimapPixels[pos + 1] = color;
								minimapPixels[pos + 2] = color;
								minimapPixels[pos + 3] = color;
								if (!t)
									break sides;
							}
							minimapPixels[pos] = color;
							minimapPixels[pos + 512] = color;
							minimapPixels[pos + 1024] = color;
							minimapPixels[pos + 1536] = color;
						}
					}
					// Corner pixel chosen by walls: 0 is top-left (pos), 1 top-right (pos+3), 2
					// bottom-right (pos+1539) and 3 bottom-left (pos+1536).
					corner: {
						if (~edges == -4) {
							if (walls != 0) {
								if (walls != 1) {
									if (walls != 2) {
										if (walls != 3)
											break corner;
										minimapPixels[pos + 1536] = color;
										if (!t)
											break corner;
									}
									minimapPixels[pos + 1539] = color;
									if (!t)
										break corner;
								}
								minimapPixels[pos + 3] = color;
								if (t)
									minimapPixels[pos] = color;
							} else
								minimapPixels[pos] = color;
						}
					}
					// edges 2 also gets a second side rotated one step: walls 0 is the top row, 1
					// the right column, 2 the bottom row and 3 the left column. Together with the
					// first block, walls 0 draws left plus top, an L whose corner turns with
					// walls.
					if (~edges == -3) {
						if (walls != 3) {
							if (walls == 0) {
								minimapPixels[pos] = color;
								minimapPixels[pos + 1] = color;
								minimapPixels[pos + 2] = color;
								minimapPixels[pos + 3] = color;
								if (!t)
									break wall;
							}
							if (walls == 1) {
								minimapPixels[pos + 3] = color;
								minimapPixels[pos + (512 + 3)] = color;
								minimapPixels[pos + (1024 + 3)] = color;
								minimapPixels[pos + (1536 + 3)] = color;
								if (!t)
									break wall;
							}
							if (walls != 2)
								break wall;
							minimapPixels[pos + 1536] = color;
							minimapPixels[pos + (1536 + 1)] = color;
							minimapPixels[pos + (1536 + 2)] = color;
							minimapPixels[pos + (1536 + 3)] = color;
							if (!t)
								break wall;
						}
						minimapPixels[pos] = color;
						minimapPixels[pos + 512] = color;
						minimapPixels[pos + 1024] = color;
						minimapPixels[pos + 1536] = color;
					}
				}
			}
			// Second layer, the ground key tag, is checked even when the wall layer drew nothing.
			tile = GroundIndex.findKey(level, x, y);
			scenery: {
				if (tile != 0L) {
					// Two-bit edges and five-bit shape come from the tag; the definition id is
					// masked to a non-negative int, as in the wall layer.
					int edges = (int) tile >> 1521408276 & 3;
					LocDefinition def = Viewport.getDefinition((int) (tile >>> 1273846560) & 2147483647, -21035);
					int shape = (int) tile >> 457587246 & 31;
					// Tests minimapIconId != -1. A null sprite ends this layer with no diagonal
					// drawn.
					if (~def.minimapIconId != 0) {
						Sprite icon = spriteSets[def.minimapIconId];
						if (icon == null)
							break scenery;
						icon.draw(48 + 4 * x + (4 * def.sizeX - icon.fullWidth) / 2, 48
								+ ((4 * def.sizeY - icon.fullHeight)) / 2 + 4 * (104 - y - def.sizeY));
						if (!t)
							break scenery;
					}
					// diagonal wall
					if (~shape == -10) {
						// Starts with a fixed colour; a positive tag (~tile < -1 means tile > 0)
						// switches to the other fixed colour.
						int color = 15658734;
						int[] pixels = MinimapImage.pixels;
						// Same cell start as pos above, since (52736 - 512*y) << 2 equals 2048 *
						// (103 - y).
						int index = 24624 + (4 * x) - -(52736 - y * 512 << 2);
						if (~tile < -1L)
							color = 15597568;
						// edges 0 or 2 draw the diagonal from bottom-left to top-right (1536,
						// 1025, 514, 3). Any other value draws from top-left to bottom-right (0,
						// 513, 1026, 1539).
						if (edges == 0 || ~edges == -3) {
							pixels[index + 1536] = color;
							pixels[index + 1025] = color;
							pixels[index + (512 + 2)] = color;
							pixels[index + 3] = color;
							if (!t)
								break scenery;
						}
						pixels[index] = color;
						pixels[index + (512 + 1)] = color;
						pixels[index + (1024 + 2)] = color;
						pixels[index + (1536 + 3)] = color;
					}
				}
			}
			// Third layer only ever draws an icon; a zero tag or an icon id of -1 ends the call.
			tile = GameUi.getLayerValue(level, x, y);
			if (tile == 0L)
				return;
			int locId = (int) (tile >>> 147995616) & 2147483647;
			// With flags 3 the lookup argument is 3 - 21038 = -21035, the same value the other two
			// layers pass.
			LocDefinition def = Viewport.getDefinition(locId, flags - 21038);
			if (~def.minimapIconId == 0)
				return;
			Sprite icon = spriteSets[def.minimapIconId];
			// A null sprite just skips the icon.
			if (icon != null) {
				int width = (4 * def.sizeX - icon.fullWidth) / 2;
				int height = (4 * def.sizeY - icon.fullHeight) / 2;
				icon.draw(48 + width + 4 * x, 48 + height + 4 * (104 - y - def.sizeY));
			}
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qg.J(" + x + ',' + rgb + ',' + rgba + ',' + y + ',' + level + ',' + flags + ')');
		}
	}
}
