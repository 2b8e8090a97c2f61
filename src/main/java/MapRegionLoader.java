/**
 * Decodes region-load packets into per-region map file ids and keys, turns a texture into colour
 * rows for the base component, and lays out widgets against their parent's size. It also looks up
 * named archive groups and blends two RGB pixels. loadRegions reads BitReaderHolder.cache and
 * fills shared arrays (RegionKeys.keys, RegionList.regionIds, TextUtil.terrainFileIds,
 * SharedData.objectFileIds), then hands the coordinates to MapLoader.loadMap. For instances,
 * readSettings must set fileId before getRows can fill rows. ensureLoaded caches the texture
 * pixels until flush discards them.
 */
final class MapRegionLoader extends Component2
{
	static int[] menuSecondArgs = new int[500];

	/**
	 * Both tags are built once at class load by StringDecoder; clearCaches nulls them, so later
	 * readers must cope with null.
	 */
	static GameException orangeColourTag = StringDecoder.encodeString((byte) 86, "<col=ffb000>");
	static GameException secondaryText = StringDecoder.encodeString((byte) 86, "<br>(X100(U(Y");
	static int[] valueBuffer = new int[500];
	static int unusedCounter;
	static int junkValue;
	/**
	 * Call counters raised by the methods below; layoutCount rises only on recursive layout
	 * passes.
	 */
	static int loadRegionsCount;
	static int loadArchivesCount;
	static int configureCount;
	static int layoutCount;
	static int blendCount;
	static int buildLabelsCount;
	static int ensureLoadedCount;
	static int resetCount;
	static int getFileIdCount;
	static int decodeImageCount;

	/**
	 * Texture file id read by readSettings for opcode 0; the default -1 makes ensureLoaded report
	 * no texture.
	 */
	private int fileId = -1;
	/**
	 * Cached texture pixels; null until ensureLoaded succeeds and again after flush.
	 */
	private int[] pixels;
	/**
	 * Row stride of the cached pixels, used to find the start of a source row; set to 64 or 128
	 * together with sourceSize.
	 */
	private int scale;
	private int sourceSize;

	static {
		unusedCounter = 0;
	}

	static final void loadRegions(boolean dynamic, int check) {
		try {
			if (check >= -29) {
				junkValue = 96;
			}

			++loadRegionsCount;
			RegionMode.instanced = dynamic;
			if (!RegionMode.instanced) {
				// Each region key is four 4-byte ints, so the bytes left in the packet are divided
				// by 16. The 9 coordinate bytes read after the keys are dropped by the integer
				// division: 9 regions give 144 + 9 = 153 bytes, and 153 / 16 = 9.
				RegionKeys.keys = new int[(ModelHolder.packetSize + -BitReaderHolder.cache.position) / 16][4];
				for (int region = 0; region < RegionKeys.keys.length; ++region) {
					for (int part = 0; part < 4; ++part) {
						RegionKeys.keys[region][part] = BitReaderHolder.cache.readIntAlt(50);
					}
				}

				int chunkY = BitReaderHolder.cache.readUnsignedShort((byte)-102);
				int chunkX = BitReaderHolder.cache.readShortOffset(125);
				int offsetShort = BitReaderHolder.cache.readShortOffset(124);
				// The restriction test uses region coordinates (chunk / 8). Chunk X in region 48
				// or 49 plus chunk Y in region 48, or X region 48 with Y region 148, marks the
				// area as restricted.
				boolean nearSpecialRegion = chunkX / 8 == 48 || chunkX / 8 == 49;
				byte restricted;
				// ~v == -49 holds exactly when v == 48.
				if (nearSpecialRegion && -49 == ~(chunkY / 8)) {
					restricted = 1;
				} else {
					restricted = 0;
				}

				int negByte = BitReaderHolder.cache.readUnsignedNegByte(-115);
				int altShort = BitReaderHolder.cache.readUnsignedShortAdd((byte)82);
				MapFiles.terrain = new byte[RegionKeys.keys.length][];
				if (-49 == ~(chunkX / 8) && -149 == ~(chunkY / 8)) {
					restricted = 1;
				}

				LocFiles.palette = new byte[RegionKeys.keys.length][];
				TextUtil.terrainFileIds = new int[RegionKeys.keys.length];
				RegionList.regionIds = new int[RegionKeys.keys.length];
				SharedData.objectFileIds = new int[RegionKeys.keys.length];
				int regionIndex = 0;

				// The loop covers every region that the 13-chunk view (centre ± 6 chunks) touches,
				// two or three per axis. For example, chunkX 402 gives regions 396/8 = 49 through
				// 408/8 = 51.
				for (int regionX = (chunkX - 6) / 8; (chunkX - -6) / 8 >= regionX; ++regionX) {
					for (int regionY = (chunkY - 6) / 8; regionY <= (chunkY + 6) / 8; ++regionY) {
						// Java uses only the low five bits of a shift count, so this is regionX <<
						// 8 plus regionY. For example, region (50, 49) becomes 12849.
						int regionId = (regionX << 1504993800) + regionY;
						// In restricted areas these regions get no map files
						if (restricted != 0 && (regionY == 49 || regionY == 149 || regionY == 147 || regionX == 50 || regionX == 49 && regionY == 47)) {
							RegionList.regionIds[regionIndex] = regionId;
							TextUtil.terrainFileIds[regionIndex] = -1;
							SharedData.objectFileIds[regionIndex] = -1;
						} else {
							RegionList.regionIds[regionIndex] = regionId;
							// File ids are found by name: prefix, region X, separator, region Y.
							// The terrain and object lookups differ only in the prefix.
							TextUtil.terrainFileIds[regionIndex] = StringCodec.mapArchive.readIndex(91, StringConcat.concat(new GameException[]{client.terrainPrefix, Minimap.formatNumber((byte) -9, regionX, false), TextConstants.separator, Minimap.formatNumber((byte) -9, regionY, false)}, -98));
							SharedData.objectFileIds[regionIndex] = StringCodec.mapArchive.readIndex(73, StringConcat.concat(new GameException[]{FilePrefixes.objectPrefix, Minimap.formatNumber((byte) -9, regionX, false), TextConstants.separator, Minimap.formatNumber((byte) -9, regionY, false)}, -33));
						}

						++regionIndex;
					}
				}

				// The coordinate fields read above are passed in this order; the map load relies
				// on the keys and file id arrays filled here.
				MapLoader.loadMap(negByte, offsetShort, 31362, altShort, chunkY, chunkX);
			} else {
				// The dynamic layout is bit-packed. For each of 4 planes and 13 × 13 chunks, a
				// 1-bit flag says whether a 26-bit chunk descriptor follows; -1 marks an empty
				// chunk.
				BitReaderHolder.cache.startBitAccess(0);

				for (int plane = 0; 4 > plane; ++plane) {
					for (int x = 0; x < 13; ++x) {
						for (int y = 0; y < 13; ++y) {
							if (1 == BitReaderHolder.cache.readBits((byte)110, 1)) {
								DynamicMap.chunks[plane][x][y] = BitReaderHolder.cache.readBits((byte)123, 26);
							} else {
								DynamicMap.chunks[plane][x][y] = -1;
							}
						}
					}
				}

				// Bit access must end before the byte-aligned key and short reads that follow.
				BitReaderHolder.cache.endBitAccess(-113);
				RegionKeys.keys = new int[(ModelHolder.packetSize + -BitReaderHolder.cache.position) / 16][4];

				for (int region = 0; region < RegionKeys.keys.length; ++region) {
					for (int part = 0; part < 4; ++part) {
						RegionKeys.keys[region][part] = BitReaderHolder.cache.readInt(119);
					}
				}

				int leShort = BitReaderHolder.cache.readUnsignedShortLE(65280);
				int altShort = BitReaderHolder.cache.readUnsignedShortAdd((byte)82);
				int chunkY = BitReaderHolder.cache.readUnsignedShort((byte)-98);
				int chunkX = BitReaderHolder.cache.readUnsignedShortLE(65280);
				int unsignedByte = BitReaderHolder.cache.readUnsignedByte(-1797813752);
				MapFiles.terrain = new byte[RegionKeys.keys.length][];
				TextUtil.terrainFileIds = new int[RegionKeys.keys.length];
				LocFiles.palette = new byte[RegionKeys.keys.length][];
				RegionList.regionIds = new int[RegionKeys.keys.length];
				SharedData.objectFileIds = new int[RegionKeys.keys.length];
				int regionIndex = 0;

				for (int plane = 0; plane < 4; ++plane) {
					for (int x = 0; x < 13; ++x) {
						for (int y = 0; y < 13; ++y) {
							int chunk = DynamicMap.chunks[plane][x][y];
							if (-1 != chunk) {
								// With the shift counts reduced to their low five bits, Y comes
								// from bits 3 to 13 (>> 3) and X from bits 14 to 23 (>> 14, 10
								// bits). Each is then divided by 8 to get region coordinates.
								int chunkYBits = (0x3FFD & chunk) >> 1526673763;
								int chunkXBits = chunk >> -752820498 & 0x3ff;
								int regionId = (chunkXBits / 8 << 210816520) + chunkYBits / 8;

								// Skip regions that were already added
								for (int index = 0; index < regionIndex; ++index) {
									if (regionId == RegionList.regionIds[index]) {
										regionId = -1;
										break;
									}
								}

								if (-1 != regionId) {
									RegionList.regionIds[regionIndex] = regionId;
									// Reverses the region id packing: the high byte is X and the
									// low byte is Y.
									int regionX = 0xff & regionId >> 1634871816;
									int regionY = regionId & 255;
									TextUtil.terrainFileIds[regionIndex] = StringCodec.mapArchive.readIndex(107, StringConcat.concat(new GameException[]{client.terrainPrefix, Minimap.formatNumber((byte) -9, regionX, false), TextConstants.separator, Minimap.formatNumber((byte) -9, regionY, false)}, -126));
									SharedData.objectFileIds[regionIndex] = StringCodec.mapArchive.readIndex(125, StringConcat.concat(new GameException[]{FilePrefixes.objectPrefix, Minimap.formatNumber((byte) -9, regionX, false), TextConstants.separator, Minimap.formatNumber((byte) -9, regionY, false)}, -87));
									++regionIndex;
								}
							}
						}
					}
				}

				MapLoader.loadMap(unsignedByte, altShort, 31362, leShort, chunkY, chunkX);
			}

		} catch (RuntimeException e) {
			// Runtime failures are rethrown wrapped with a method tag and the call's arguments;
			// every method here does the same.
			throw GameException.wrapException(e, "rj.O(" + dynamic + ',' + check + ')');
		}
	}

	public MapRegionLoader() {
		super(0, false);
	}

	/**
	 * Loads the texture pixels on first use and returns whether pixels are now available. Repeat
	 * calls return true at once until flush clears the cache. getRows passes 128, so the
	 * buildLabels branch is skipped there.
	 */
	private final boolean ensureLoaded(int check) {
		try {
			++ensureLoadedCount;
			if (this.pixels != null) {
				return true;
			} else {
				if (check != 128) {
					buildLabels(37, (GameException[])null);
				}

				// ~fileId <= -1 means fileId >= 0, so the default -1 returns false without
				// touching the loader.
				if (~this.fileId <= -1) {
					int width = TextureDims.width;
					int height = TextureDims.height;
					int size = 128;
					// Textures the loader reports as perspective use 64 × 64 pixels; the rest use
					// 128 × 128.
					if (Loaders.textureLoader.isPerspective(this.fileId, false)) {
						size = 64;
					}

					this.pixels = Loaders.textureLoader.getPixels(1, this.fileId);
					this.sourceSize = size;
					this.scale = size;
					Component2.setSize(4096, width, height);
					return null != this.pixels;
				} else {
					return false;
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.N(" + check + ')');
		}
	}

	/**
	 * Opcode 0 (the ~opcode == -1 test) carries the texture file id as an unsigned short; other
	 * opcodes read nothing here.
	 */
	final void readSettings(BitReader buffer, int opcode, int check) {
		try {
			if (-1 == ~opcode) {
				this.fileId = buffer.readUnsignedShort((byte)-123);
			}

			++configureCount;
			if (check != 1000) {
				junkValue = 18;
			}

		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.A(" + (buffer != null ? "{...}" : "null") + ',' + opcode + ',' + check + ')');
		}
	}

	/**
	 * Builds five labels, each the formatted index followed by LabelText.suffix. If suffixes is
	 * non-null and has an entry at that index, that entry is appended. A non-null suffixes array
	 * needs at least five slots.
	 */
	static final GameException[] buildLabels(int check, GameException[] suffixes) {
		try {
			++buildLabelsCount;
			GameException[] labels = new GameException[5];
			if (check != 30113) {
				clearCaches(false);
			}

			for (int index = 0; index < 5; ++index) {
				labels[index] = StringConcat.concat(new GameException[]{Minimap.formatNumber((byte) -9, index, false), LabelText.suffix}, check - 30210);
				if (suffixes != null && suffixes[index] != null) {
					labels[index] = StringConcat.concat(new GameException[]{labels[index], suffixes[index]}, -35);
				}
			}

			return labels;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.J(" + check + ',' + (suffixes != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the three channel rows for the given output row. They come from colorCache and are
	 * recomputed from the texture only when the cache marks them dirty and the texture loads. A
	 * check other than 9 returns null.
	 */
	final int[][] getRows(int row, byte check) {
		try {
			++decodeImageCount;
			if (check != 9) {
				return null;
			}

			int[][] output = colorCache.getRows(-29659, row);
			if (colorCache.dirty && this.ensureLoaded(128)) {
				int offset;
				// Maps the output row to a source row when the texture and output heights differ.
				// For example, source size 64, height 128 and row 10 give 10 × 64 / 128 = 5, and
				// multiplying by the scale 64 gives start index 320.
				if (~TextureDims.height == ~this.sourceSize) {
					offset = row;
				} else {
					offset = row * this.sourceSize / TextureDims.height;
				}

				offset *= this.scale;
				int[] green = output[1];
				int[] red = output[0];
				int[] blue = output[2];
				int x;
				int sourceX;
				// When the source width matches, pixels copy one to one. Otherwise the
				// nearest-neighbour branch below samples scale × x / width; for example, width
				// 256, scale 128 and x = 3 give source column 1.
				if (this.scale == TextureDims.width) {
					for (x = 0; TextureDims.width > x; ++x) {
						sourceX = this.pixels[x + offset];
						// Shift counts reduce to 4 and 12. Each 8-bit channel ends up multiplied
						// by 16 (0 to 4080): the low byte goes to output[2], the middle byte to
						// output[1] and the high byte to output[0].
						blue[x] = Model2.bitwiseAnd(sourceX, 255) << -724066620;
						green[x] = Model2.bitwiseAnd(sourceX, 65280) >> 1223581828;
						red[x] = Model2.bitwiseAnd(sourceX >> -1895274484, 4080);
					}
				} else {
					for (x = 0; ~x > ~TextureDims.width; ++x) {
						sourceX = this.scale * x / TextureDims.width;
						int pixel = this.pixels[sourceX + offset];
						blue[x] = Model2.bitwiseAnd(255, pixel) << -1604077756;
						green[x] = Model2.bitwiseAnd(pixel >> -1108617020, 4080);
						red[x] = Model2.bitwiseAnd(4080, pixel >> -1274860276);
					}
				}
			}

			return output;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.D(" + row + ',' + check + ')');
		}
	}

	final int readIndex(byte check) {
		try {
			if (check != 15) {
				orangeColourTag = null;
			}

			++getFileIdCount;
			return this.fileId;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.M(" + check + ')');
		}
	}

	final void flush(int value) {
		try {
			++resetCount;
			super.flush(value);
			// Drops the cached pixels so the next ensureLoaded reloads them from fileId.
			this.pixels = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.K(" + value + ')');
		}
	}

	/**
	 * Resolves named groups into shared group ids: one from the second archive, one from the
	 * first, the rest from the third. Each readIndex looks a group up by its name.
	 */
	static final void loadArchives(Archive firstArchive, Archive secondArchive, int check, Archive thirdArchive) {
		try {
			++loadArchivesCount;
			GameState.groupId = secondArchive.readIndex(103, FontNames.groupName);
			PixelDrawer.noneIndex = thirdArchive.readIndex(80, TitleScreen.hudGroupName);
			SceneCache.lastSlot = thirdArchive.readIndex(119, HeadIconNames.primaryName);
			ExtendedStats.deltaTime = thirdArchive.readIndex(88, GameUi.buttonText);
			SceneState.groupId = thirdArchive.readIndex(120, SpareNames.groupName);
			TileRenderer.lastIndex = thirdArchive.readIndex(117, LastNames.groupName);
			SceneCache.lastIndex = thirdArchive.readIndex(107, SecondaryNames.secondaryName);
			CameraUpdater.groupId = thirdArchive.readIndex(68, PacketState.iconGroupName);
			ChatArchive.groupId = thirdArchive.readIndex(95, SoundEnvelope.arrowsText);
			int unusedValue = -51 % ((-31 - check) / 44);
			LocArchive.groupId = thirdArchive.readIndex(82, PacketHandler.starsText);
			AnimationGroup.groupId = thirdArchive.readIndex(100, TileData.settingsKey);
			TitleScreen.titleGroup = firstArchive.readIndex(118, TitleNames.mainTitle);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.H(" + (firstArchive != null ? "{...}" : "null") + ',' + (secondArchive != null ? "{...}" : "null") + ',' + check + ',' + (thirdArchive != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Sizes and places every widget whose parentId matches, using the parent's size. Width and
	 * height are set first, because the position modes and the clamping use them.
	 */
	static final void layoutWidgets(Actor[] widgets, int parentWidth, int parentHeight, int parentId, boolean recursive) {
		try {
			for (int index = 0; ~index > ~widgets.length; ++index) {
				Actor widget = widgets[index];
				if (null != widget && ~widget.parentId == ~parentId) {
					if (widget.heightMode != 0) {
						if (widget.heightMode == 1) {
							widget.height = parentHeight - widget.baseHeight;
						}

						if (~widget.heightMode == -3) {
							// The shift reduces to 14, so baseHeight is a fraction of parentHeight
							// in units of 1/16384. For example, 8192 × 400 >> 14 = 200. The width
							// and position modes below use the same scale.
							widget.height = widget.baseHeight * parentHeight >> 652387054;
						}

						if (widget.heightMode == 3) {
							if (widget.type == 2) {
								// Mode 3 sizes grid widgets from cell counts: type 2 uses 32-pixel
								// cells and type 7 uses 12 (height) or 115 (width), with padding
								// between cells. For example, 4 cells with padding 10 give 4 × 32
								// + 3 × 10 = 158.
								widget.height = widget.baseHeight * 32 + (-1 + widget.baseHeight) * widget.paddingY;
							}

							if (widget.type == 7) {
								widget.height = widget.baseHeight * 12 + (-1 + widget.baseHeight) * widget.paddingY;
							}
						}
					} else {
						widget.height = widget.baseHeight;
					}

					if (widget.widthMode == 0) {
						widget.width = widget.baseWidth;
					}

					if (-2 == ~widget.widthMode) {
						widget.width = parentWidth - widget.baseWidth;
					}

					if (widget.widthMode == 2) {
						widget.width = parentWidth * widget.baseWidth >> -269241746;
					}

					if (~widget.widthMode == -4) {
						if (widget.type == 2) {
							widget.width = (-1 + widget.baseWidth) * widget.paddingX + widget.baseWidth * 32;
						}

						if (widget.type == 7) {
							widget.width = widget.baseWidth * 115 + (-1 + widget.baseWidth) * widget.paddingX;
						}
					}

					if (DisplaySettings.clampWidgets && (WidgetFlags.getFlags(widget, 103) != 0 || 0 == widget.type)) {
						// ~width > -6 means width < 5; a widget under 5 in both dimensions becomes
						// 5 × 5. Any non-positive side is then raised to 5.
						if (~widget.width > -6 && widget.height < 5) {
							widget.height = 5;
							widget.width = 5;
						}

						if (widget.width <= 0) {
							widget.width = 5;
						}

						if (~widget.height >= -1) {
							widget.height = 5;
						}
					}

					if (0 == widget.xMode) {
						widget.x = widget.baseX;
					}

					if (widget.xMode == 1) {
						widget.x = (-widget.width + parentWidth) / 2 + widget.baseX;
					}

					if (~widget.xMode == -3) {
						widget.x = -widget.width + parentWidth - widget.baseX;
					}

					if (widget.xMode == 3) {
						widget.x = widget.baseX * parentWidth >> -961274738;
					}

					if (~widget.xMode == -5) {
						widget.x = (widget.baseX * parentWidth >> 575916014) + (-widget.width + parentWidth) / 2;
					}

					// x modes outside 0 to 4 align right with a proportional offset from the right
					// edge; y modes outside that range do the same from the bottom.
					if (widget.xMode < 0 || widget.xMode > 4) {
						widget.x = parentWidth - widget.width - (widget.baseX * parentWidth >> -874475346);
					}

					if (~widget.yMode == -1) {
						widget.y = widget.baseY;
					}

					if (~widget.yMode == -2) {
						widget.y = widget.baseY + (-widget.height + parentHeight) / 2;
					}

					if (widget.yMode == 2) {
						widget.y = -widget.height + parentHeight - widget.baseY;
					}

					if (~widget.yMode == -4) {
						widget.y = parentHeight * widget.baseY >> -1430181298;
					}

					if (widget.yMode == 4) {
						widget.y = (-widget.height + parentHeight) / 2 + (parentHeight * widget.baseY >> -88342546);
					}

					if (widget.yMode < 0 || widget.yMode > 4) {
						widget.y = parentHeight - widget.height - (parentHeight * widget.baseY >> -1044044114);
					}

					if (DisplaySettings.clampWidgets && (0 != WidgetFlags.getFlags(widget, 105) || widget.type == 0)) {
						if (widget.x < 0) {
							widget.x = 0;
						} else if (~widget.x - widget.width < ~parentWidth) {
							widget.x = parentWidth - widget.width;
						}

						if (widget.y >= 0) {
							if (parentHeight < widget.y - -widget.height) {
								widget.y = parentHeight - widget.height;
							}
						} else {
							widget.y = 0;
						}
					}

					// The upper clamp comes before the lower one, so when the content is smaller
					// than the widget, scroll ends at 0 and not at a negative value.
					if (widget.scrollWidth - widget.width < widget.scrollX) {
						widget.scrollX = widget.scrollWidth - widget.width;
					}

					if (~widget.scrollX > -1) {
						widget.scrollX = 0;
					}

					if (widget.scrollHeight + -widget.height < widget.scrollY) {
						widget.scrollY = widget.scrollHeight + -widget.height;
					}

					if (~widget.scrollY > -1) {
						widget.scrollY = 0;
					}

					// Type 0 widgets are passed to LayoutHelper.updateLayout with the same
					// recursive flag after their own geometry is set.
					if (0 == widget.type) {
						LayoutHelper.updateLayout(widget, recursive);
					}
				}
			}

			if (recursive) {
				++layoutCount;
			}

		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.I(" + (widgets != null ? "{...}" : "null") + ',' + parentWidth + ',' + parentHeight + ',' + parentId + ',' + recursive + ')');
		}
	}

	/**
	 * Blends two 0xRRGGBB colours with alpha 0 to 256. The green channel and the red/blue pair are
	 * weighted separately, so their products cannot overflow into each other. Both are masked and
	 * shifted right by 8 (the shift count reduces to 8). For example, alpha 256 returns the
	 * foreground, and alpha 128 of white over black gives 0x7F7F7F.
	 */
	static final int blendPixel(int foreground, int alpha, int check, int background) {
		try {
			int inverse = 256 - alpha;
			if (check != 1021638856) {
				clearCaches(false);
			}

			++blendCount;
			return (inverse * (0xff00 & background) + (0xff00 & foreground) * alpha & 0xff0000)
					+ (inverse * (background & 0xff00ff) - -(alpha * (0xff00ff & foreground)) & ~0xff00ff) >> 1021638856;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.P(" + foreground + ',' + alpha + ',' + check + ',' + background + ')');
		}
	}

	/**
	 * Always nulls secondaryText; when all is true it also releases orangeColourTag and
	 * valueBuffer.
	 */
	public static void clearCaches(boolean all) {
		try {
			secondaryText = null;
			if (all) {
				orangeColourTag = null;
				valueBuffer = null;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "rj.L(" + all + ')');
		}
	}
}
