/*
 * Draws a scaled top-down view of the tile map into the Rasterizer pixel buffer, and blends
 * texture rows for a three-input image component. renderMapRegion maps a rectangle of map tiles
 * onto a screen rectangle using 16.16 fixed-point steps. It reads per-tile data from static
 * 64x64-tile region arrays held by other classes, fills ground colours and shaped faces, and draws
 * fence lines. It then makes a second pass that stamps overlay sprites above all ground. getRow
 * and getRows build a mono or RGB row by mixing inputs 0 and 1 with a 12-bit weight from input 2,
 * recomputing only when the inherited cache reports dirty. The remaining static helpers build
 * canvas renderers by reflection, load region arrays, clear a scratch cache and drop two label
 * strings.
 */
import java.awt.Component;

final class MapTileRenderer extends Component2 {
	
	/**
	 * Starts at 2; readSettings sets it to 6 for any opcode other than 1000.
	 */
	static int pendingState = 2;
	/**
	 * Call counters raised by one method each: applyCount by readSettings, loadCount by
	 * loadModelArray, flushCount by flushCache, blendCount by getRow, tableCount by getRows,
	 * rendererCount by createCanvasHandler and drawCount by renderMapRegion.
	 */
	static int applyCount;
	static int driftXStep = 2;
	static int loadCount;
	/**
	 * Built once at class load; after clearLabels both label fields are null.
	 */
	static GameException memoryLabel = StringDecoder.encodeString((byte) 86, "Mem:");
	static int flushCount;
	static GameException profileLabel = StringDecoder.encodeString((byte) 86, "Ihr Charakter)2Profil wird in:");
	static int blendCount;
	static int spareCounter;
	static int tableCount;
	static int rendererCount;
	static int drawCount;

	/**
	 * Draws map tiles mapX0..mapX1 by mapY0..mapY1 into the screen box screenX0..screenX1 by
	 * screenY0..screenY1, with the map end exclusive unless the bound checks below add one more
	 * tile. An empty map span makes the fixed-point division throw ArithmeticException, which the
	 * catch wraps together with all nine arguments.
	 */
	static final void renderMapRegion(int screenX0, int mapX0, int screenY1, int pass, int mapY0, int mapY1, int screenY0,
			int mapX1, int screenX1) {
		try {
			drawCount++;
			// Example: tiles 0..10 onto pixels 0..100 gives (100<<16)/10 = 655360, i.e. 10.0
			// pixels, so tile 3 spans offsets 30 to 40.
			int dx = mapX1 - mapX0;
			// 16.16 fixed-point screen pixels per map tile
			int screenXPerTile = ((screenX1 - screenX0) << 16) / dx;
			// The extra tile is added after the step is computed, so it keeps the same width and
			// lands just past screenX1 (offsets 100 to 110 in the example above).
			if (~mapX1 > ~PathWalker.viewHeight) {
				dx++;
			}
			int dy = (-mapY0 + mapY1);
			int screenYPerTile = ((screenY1 - screenY0) << 16) / dy;
			if (mapY1 < MapSize.width) {
				dy++;
			}
			// ~y > ~dy is y < dy. Each row's top and height come from flooring both of its edges,
			// so heights can differ by a pixel, but neighbouring rows never overlap or leave gaps.
			for (int y = 0; ~y > ~dy; y++) {
				int tileYOffset = (y * screenYPerTile) >> 16;
				int nextTileYOffset = (screenYPerTile * (1 + y)) >> 16;
				int tileHeight = -tileYOffset + nextTileYOffset;
				// ~tileHeight < -1 means tileHeight > 0; rows that shrink to zero pixels at small
				// scales are skipped.
				if (~tileHeight < -1) {
					int tileOffsetY = mapY0 + y >> 6;
					int tileBaseY = tileYOffset + screenY0;
					int fullTileBaseY = (nextTileYOffset) + screenY0;
					// Each of these arrays is indexed [region row][region column][tile index], and
					// the region row is picked once per screen row.
					byte[][] underlays = Floor.underlays[tileOffsetY];
					byte[][] tileFlagGrid = LocDefinition.tileFlagGrid[tileOffsetY];
					byte[][] shapeIds = MapTiles.shapes[tileOffsetY];
					int[][] colours = MapBounds.tileColors[tileOffsetY];
					byte[][] textures = MapRotations.rotations[tileOffsetY];
					byte[][] decor = MapDecor.decorations[tileOffsetY];
					for (int x = 0; x < dx; x++) {
						int tileXOffset = screenXPerTile * x >> 16;
						int nextTileXOffset = (x + 1) * screenXPerTile >> 16;
						int tileWidth = -tileXOffset + nextTileXOffset;
						if (~tileWidth < -1) {
							int nextXBase = nextTileXOffset + screenX0;
							int xBase = tileXOffset + screenX0;
							int colLocalTileX = 0x3f & mapX0 + x;
							int rowLocalTileY = y + mapY0 & 0x3f;
							int baseTileX = x + mapX0 >> 6;
							// Map coordinates split into a 64-tile region number and a 0..63 local
							// offset, and the local pair is packed as y + 64*x. Example: map x
							// 130, y 70 gives region column 2, region row 1 and index 6 + (2<<6) =
							// 134.
							int baseTileY = rowLocalTileY + (colLocalTileX << 6);
							int primaryColor;
							if (colours[baseTileX] != null) {
								primaryColor = colours[baseTileX][baseTileY];
							} else {
								// Checkerboard fallback for regions without colour data
								int modX = 0x04 & y + mapY0;
								int modY = x + mapX0 & 0x04;
								// modX and modY are each 0 or 4 and flip every four tiles. The
								// test holds when they are equal, giving the indexed palette
								// colour on those blocks and 0x4b5368 on the others.
								if ((~modX <= -3 || modY <= 2) && (~modX >= -3 || ~modY <= -3)) {
									primaryColor = MapColors.overlayColors[1 + MapBackground.colourIndex];
								} else {
									primaryColor = 0x4b5368;
								}
							}
							int secondaryColor = 0;
							if (underlays[baseTileX] != null) {
								secondaryColor = MapColors.overlayColors[0xff & underlays[baseTileX][baseTileY]];
							}
							int tertiaryColor = 0;
							if (shapeIds[baseTileX] != null) {
								tertiaryColor = MapColors.overlayColors[0xff & shapeIds[baseTileX][baseTileY]];
							}
							// When both palette lookups give zero, the whole tile is filled with
							// the primary colour.
							if (secondaryColor == 0 && ~tertiaryColor == -1) {
								Rasterizer.fillRect(tileBaseY, xBase, tileHeight, tileWidth, primaryColor);
							} else {
								if (~secondaryColor != -1) {
									// An underlay colour of -1 is turned into 1 before drawing,
									// whereas a shape colour of -1 further down means reuse the
									// primary colour.
									if (~secondaryColor == 0) {
										secondaryColor = 1;
									}
									byte tileFlag = 0;
									if (tileFlagGrid[baseTileX] != null) {
										tileFlag = tileFlagGrid[baseTileX][baseTileY];
									}
									// The flag's top six bits give a face shape (merge1 >> 2) and
									// its low two bits a rotation; for example, flag 0x0D gives
									// shape 3, rotation 1. Shape 0, or a tile one pixel wide or
									// high, falls back to a flat fill.
									int merge1 = tileFlag & 0xfc;
									if (merge1 == 0 || tileHeight <= 1 || tileWidth <= 1) {
										Rasterizer.fillRect(tileBaseY, xBase, tileHeight, tileWidth, secondaryColor);
									} else {
										Model3.drawFace(tileFlag & 3, xBase, 124, tileBaseY, secondaryColor, tileWidth,
												primaryColor, Rasterizer.pixels, merge1 >> 2, tileHeight, true);
									}
								}
								if (tertiaryColor != 0) {
									byte texture = textures[baseTileX][baseTileY];
									if (tertiaryColor == -1) {
										tertiaryColor = primaryColor;
									}
									// The texture byte splits into shape and rotation the same way
									// as the tile flag; ~x >= -2 below means x <= 1.
									int merge2 = 0xfc & texture;
									if (merge2 == 0 || ~tileHeight >= -2 || ~tileWidth >= -2) {
										Rasterizer.fillRect(tileBaseY, xBase, tileHeight, tileWidth, tertiaryColor);
									} else {
									// This runs only when the fill above did not. Its last argument is
									// true only when there was no underlay colour.
									Model3.drawFace(3 & texture, xBase, pass ^ 0x63, tileBaseY, tertiaryColor, tileWidth, 0,
											Rasterizer.pixels, merge2 >> 2, tileHeight, ~secondaryColor == -1);
									}
								}
							}
							if (decor[baseTileX] != null) {
								int fenceType = 0xff & decor[baseTileX][baseTileY];
								if (~fenceType != -1) {
									int fenceRightX;
									// A one-pixel-wide tile uses its only column as the right
									// edge; otherwise the right edge is nextXBase - 1, the last
									// column inside the tile.
									if (~tileWidth == -2) {
										fenceRightX = xBase;
									} else {
										fenceRightX = nextXBase - 1;
									}
									int fenceColor = 0x00CCCCCC;
									// Types 5-8, 13-16 and 21-24 are red variants of the four lower types; 27 and 28 of 25 and 26
									if (fenceType >= 5 && ~fenceType >= -9 || fenceType >= 13 && ~fenceType >= -17
											|| ~fenceType <= -22 && fenceType <= 24 || fenceType == 27
											|| ~fenceType == -29) {
										fenceColor = 0x00CC0000;
										// Example: type 7 becomes 3, 15 becomes 11, 23 becomes 19
										// and 28 becomes 26, so each red variant reuses the
										// drawing of its grey type.
										fenceType -= fenceType >= 27 ? 2 : 4;
									}
									int fenceBottomYBase;
									// Like fenceRightX, this is the last pixel row inside the
									// tile, or the tile's top row when it is one pixel high.
									if (~tileHeight == -2) {
										fenceBottomYBase = tileBaseY;
									} else {
										fenceBottomYBase = -1 + fullTileBaseY;
									}
									// Types 1 to 4 draw one edge-length line from a corner, 9 to
									// 12 pair a white line with a coloured one, 17 to 20 mark a
									// single corner pixel, and 25 and 26 step one pixel per row to
									// make a diagonal. Types above 28 have no case and draw
									// nothing.
									switch (fenceType) {
									case 1:
										Rasterizer.drawVerticalLine(tileBaseY, xBase, tileWidth, fenceColor);
										break;
									case 2:
										Rasterizer.drawHorizontalLine(tileBaseY, xBase, tileHeight, fenceColor);
										break;
									case 3:
										Rasterizer.drawVerticalLine(fenceBottomYBase, xBase, tileWidth, fenceColor);
										break;
									case 4:
										Rasterizer.drawHorizontalLine(tileBaseY, fenceRightX, tileHeight, fenceColor);
										break;
									case 9:
										Rasterizer.drawVerticalLine(tileBaseY, xBase, tileWidth, 0x00FFFFFF);
										Rasterizer.drawHorizontalLine(tileBaseY, xBase, tileHeight, fenceColor);
										break;
									case 10:
										Rasterizer.drawVerticalLine(fenceBottomYBase, xBase, tileWidth, 0x00FFFFFF);
										Rasterizer.drawHorizontalLine(tileBaseY, xBase, tileHeight, fenceColor);
										break;
									case 11:
										Rasterizer.drawVerticalLine(fenceBottomYBase, xBase, tileWidth, 0x00FFFFFF);
										Rasterizer.drawHorizontalLine(tileBaseY, fenceRightX, tileHeight, fenceColor);
										break;
									case 12:
										Rasterizer.drawVerticalLine(tileBaseY, xBase, tileWidth, 0x00FFFFFF);
										Rasterizer.drawHorizontalLine(tileBaseY, fenceRightX, tileHeight, fenceColor);
										break;
									case 17:
										Rasterizer.drawHorizontalLine(tileBaseY, xBase, 1, fenceColor);
										break;
									case 18:
										Rasterizer.drawHorizontalLine(fenceBottomYBase, xBase, 1, fenceColor);
										break;
									case 19:
										Rasterizer.drawHorizontalLine(fenceBottomYBase, fenceRightX, 1, fenceColor);
										break;
									case 20:
										Rasterizer.drawHorizontalLine(tileBaseY, fenceRightX, 1, fenceColor);
										break;
									case 25:
										for (int step = 0; step < tileWidth; step++) {
											// Starts at the top-right pixel and moves one pixel
											// left per row, so the line runs from top-right to
											// bottom-left.
											Rasterizer.drawHorizontalLine(step + tileBaseY, fenceRightX - step, 1,
													fenceColor);
										}
										break;
									case 26:
										for (int step = 0; step < tileWidth; step++) {
											// Mirror of case 25, running from top-left towards
											// bottom-right.
											Rasterizer.drawHorizontalLine(tileBaseY + step, step + xBase, 1,
													fenceColor);
										}
										break;
									}
								}
							}
						}
					}
				}
			}
			if (pass != 1) {
				createCanvasHandler(null, false, -89, 66);
			}
			// This pass starts only after every ground tile and fence is drawn, so overlay sprites
			// that spill past their tile are never covered by a later tile's fill.
			for (int y = 0; y < dy; y++) {
				int tileYOffset = ((screenYPerTile * y) >> 16);
				int nextTileYOffset = (screenYPerTile * (1 + y)) >> 16;
				int tileHeight = -tileYOffset + nextTileYOffset;
				if (~tileHeight < -1) {
					int tileOffsetY = y + mapY0 >> 6;
					int tileBaseY = tileYOffset - -screenY0;
					byte[][] overlays = AudioSettings.overlayIds[tileOffsetY];
					for (int x = 0; x < dx; x++) {
						int tileXOffset = (screenXPerTile * x) >> 16;
						int nextTileXOffset = (screenXPerTile * (x - -1)) >> 16;
						int tileWidth = -tileXOffset + nextTileXOffset;
						if (~tileWidth < -1) {
							int tileOffsetX = x + mapX0 >> 6;
							int tileIndex = (y + mapY0 & 0x3f) + ((0x3f & mapX0 + x) << 6);
							if (overlays[tileOffsetX] != null) {
								int overlayType = 0xff & overlays[tileOffsetX][tileIndex];
								if (overlayType != 0) {
									// Overlay types 47 and 53 are anchored at the tile's top-left
									// and sized 2h+1 by 2w+1; the continue skips the centred draw
									// below.
									if (~overlayType == -48 || ~overlayType == -54) {
										LocRenderer.spriteSets[overlayType - 1].drawScaled(tileBaseY, tileXOffset + screenX0,
												2 * tileHeight + 1, 1 + 2 * tileWidth);
										continue;
									}
									// Other types are drawn at double size centred on the tile.
									// For example, a 10 by 10 tile with top 50 and left 100 gets a
									// 20 by 20 sprite at top 45, left 95. Sprite set n-1 serves
									// overlay type n.
									LocRenderer.spriteSets[-1 + overlayType].drawScaled(tileBaseY - (tileHeight >> 1),
											screenX0 + tileXOffset - (tileWidth >> 1), tileHeight << 1, tileWidth << 1);
								}
							}
						}
					}

				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oc.B(").append(screenX0).append(',').append(mapX0).append(',').append(screenY1)
							.append(',').append(pass).append(',').append(mapY0).append(',').append(mapY1).append(',')
							.append(screenY0).append(',').append(mapX1).append(',').append(screenX1).append(')')
							.toString());
		}
	}

	/**
	 * Returns the cached mono row for tileKey, refilling it only when rowCache reports it dirty.
	 * Each entry mixes input 0 and input 1 by the 0..4096 weight from input 2: 4096 takes input 0,
	 * 0 takes input 1, and 1024 gives (in1*3072 + in0*1024) >> 12. Each input row needs at least
	 * TextureDims.width entries.
	 */
	final int[] getRow(int i, int tileKey) {
		try {
			blendCount++;
			int[] dst = rowCache.getRow(tileKey, (byte) -109);
			if (i != 0) {
				loadModelArray(null, true, 100);
			}
			if (rowCache.dirty) {
				int[] topColors = getMonoInput(tileKey, 0, (byte) 18);
				int[] bottomColors = getMonoInput(tileKey, 1, (byte) 18);
				int[] alphaTable = getMonoInput(tileKey, 2, (byte) 18);
				for (int i2 = 0; i2 < TextureDims.width; i2++) {
					int alpha = alphaTable[i2];
					if (alpha == 4096) {
						dst[i2] = topColors[i2];
					} else if (~alpha == -1) {
						dst[i2] = bottomColors[i2];
					} else {
						dst[i2] = ((bottomColors[i2] * (-alpha + 4096) + topColors[i2] * alpha) >> 12);
					}
				}
			}
			return dst;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oc.E(").append(i).append(',').append(tileKey).append(')').toString());
		}
	}

	/**
	 * Clears CacheHolder.scratch only when i is -109 or lower; any larger value returns at once,
	 * without counting.
	 */
	static final void flushCache(int i) {
		try {
			if (i > -109) {
				return;
			}
			CacheHolder.scratch.clear(0);
			flushCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oc.H(").append(i).append(')').toString());
		}
	}

	public MapTileRenderer() {
		super(3, false);
	}

	/**
	 * RGB counterpart of getRow. Colour inputs 0 and 1 each supply three channel rows, dst rows 0
	 * to 2 are filled channel by channel, and mono input 2 gives one 12-bit weight for all three.
	 * With weight 2048, each channel becomes the floored average of the two inputs.
	 */
	final int[][] getRows(int tileKey, byte build) {
		try {
			int[][] dst = colorCache.getRows(-29659, tileKey);
			if (colorCache.dirty) {
				int[] topColors = getMonoInput(tileKey, 2, (byte) 18);
				int[][] topColorSet = getColourInput(0, (byte) -60, tileKey);
				int[][] bottomColorSet = getColourInput(1, (byte) -121, tileKey);
				int[] topColors0 = topColorSet[0];
				int[] topColors1 = topColorSet[1];
				int[] topColors2 = topColorSet[2];
				int[] bottomColors0 = bottomColorSet[0];
				int[] bottomColors1 = bottomColorSet[1];
				int[] bottomColors2 = bottomColorSet[2];
				int[] dstRed = dst[0];
				int[] dstGreen = dst[1];
				int[] dstBlue = dst[2];
				for (int i = 0; i < TextureDims.width; i++) {
					int alpha = topColors[i];
					if (alpha == 4096) {
						dstRed[i] = topColors0[i];
						dstGreen[i] = topColors1[i];
						dstBlue[i] = topColors2[i];
					} else if (~alpha == -1) {
						dstRed[i] = bottomColors0[i];
						dstGreen[i] = bottomColors1[i];
						dstBlue[i] = bottomColors2[i];
					} else {
						int remainder = 4096 - alpha;
						dstRed[i] = ((remainder * bottomColors0[i] + alpha * topColors0[i]) >> 12);
						dstGreen[i] = ((remainder * bottomColors1[i] + alpha * topColors1[i]) >> 12);
						dstBlue[i] = ((alpha * topColors2[i] + remainder * bottomColors2[i]) >> 12);
					}
				}

			}
			tableCount++;
			if (build != 9) {
				flushCache(-28);
			}
			return dst;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oc.D(").append(tileKey).append(',').append(build).append(')').toString());
		}
	}

	/**
	 * Returns null at once, without counting, when flag is true. Otherwise it asks RegionLoader to
	 * load fileId from archive. It returns null while that reports false, and the regions from
	 * Component2.createRegions once it succeeds.
	 */
	static final Region[] loadModelArray(Archive archive, boolean flag, int fileId) {
		try {
			if (flag) {
				return null;
			}
			loadCount++;
			if (!RegionLoader.loadRegions(archive, fileId, 3)) {
				return null;
			}
			return Component2.createRegions(111);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oc.C(").append(archive != null ? "{...}" : "null").append(',').append(flag)
							.append(',').append(fileId).append(')').toString());
		}
	}

	/**
	 * Instantiates the class named "ea" by reflection and initialises it with component, seed and
	 * type. If loading, construction, the cast or init throws anything, a FallbackCanvasHandler
	 * gets the same init call instead.
	 */
	static final Renderable createCanvasHandler(Component component, boolean flag, int type, int seed) {
		try {
			rendererCount++;
			try {
				Renderable renderer = (Renderable) Class.forName("ea").newInstance();
				renderer.init(component, seed, type, 0);
				if (flag) {
					createCanvasHandler(null, true, -113, -46);
				}
				return renderer;
			} catch (Throwable ex) {
				Renderable renderer = new FallbackCanvasHandler();
				renderer.init(component, seed, type, 0);
				return renderer;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oc.F(").append(component != null ? "{...}" : "null").append(',').append(flag)
							.append(',').append(type).append(',').append(seed).append(')').toString());
		}
	}

	/**
	 * Only build 0 reads an int from packet, setting the inherited monochrome flag when that int
	 * equals 1, so how far the packet advances depends on build.
	 */
	final void readSettings(BitReader packet, int build, int opcode) {
		try {
			if (build == 0) {
				monochrome = packet.readInt(-1797813752) == 1;
			}
			applyCount++;
			// Opcode 1000 leaves pendingState unchanged; any other opcode sets it to 6.
			if (opcode == 1000) {
				return;
			}
			pendingState = 6;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					new StringBuffer("oc.A(").append(packet != null ? "{...}" : "null").append(',').append(build)
							.append(',').append(opcode).append(')').toString());
		}
	}

	/**
	 * Sets both label fields to null whatever build is.
	 */
	public static void clearLabels(int build) {
		try {
			memoryLabel = null;
			if (build != 5864) {
				memoryLabel = null;
			}
			profileLabel = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("oc.G(").append(build).append(')').toString());
		}
	}
}
