/*
 * Holds one definition read from an opcode stream and turns it into merged and recoloured models.
 * readParams drives decodeOpcode to fill the fields. buildInstance, buildRenderable,
 * buildFrameModel and getHeadModel then load model files from Archives.primaryCache, combine them
 * and apply the colour tables. isBodyReady and isAvailable check that the same files are loaded
 * before the frame and head builders run. forAmount and buildInstance can hand off to a variant
 * definition through the varbit tables. The class also carries static helpers for camera easing,
 * timestamp text, cache resets, tile object removal and a packet record decoder, and most methods
 * rethrow runtime failures through GameException.wrapException with a short tag.
 */
import java.util.Date;

final class LocType extends PacketHandler {
	/**
	 * Clears the three shared caches and counts the call. Any i above -23 makes it run once more
	 * with -23, so i = 0 clears every cache twice and adds 2 to frameCounter2.
	 */
	static final void reset(byte i) {
		try {
			frameCounter2++;
			ModelGroup.sharedCache.clear(0);
			ScaledSprite.cache.reset((byte) -125);
			CacheHolder.cache.clear(0);
			if (i <= -23) {
				return;
			}
			reset((byte) -23);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.A(" + i + ')');
		}
	}

	/**
	 * Any argument other than -20911 first recurses with -20911, which drops the pending archive
	 * and counts once. The outer call then repeats the null check and counts again, so
	 * releaseCalls rises by 2.
	 */
	static final void releaseLock(int i) {
		try {
			if (i != -20911) {
				releaseLock(-20911);
			}
			if (ChatArchive.pending != null) {
				// The lock is taken on the object held at that moment, and only then is the shared
				// field dropped to null.
				synchronized (ChatArchive.pending) {
					ChatArchive.pending = null;
				}
			}
			releaseCalls++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.T(" + i + ')');
		}
	}

	/**
	 * Most fields come from source. fadeLevel, name and hasBlockFlag come from other, and
	 * hasOrigin is forced to 1. Arrays are shared by reference, not copied.
	 */
	final void copyState(int i, LocType source, LocType other) {
		try {
			translateX = source.translateX;
			xOffset = source.xOffset;
			sizeX = source.sizeX;
			alternateColors = source.alternateColors;
			// With i below 37 a frame model is built and discarded here. Only translateX, xOffset,
			// sizeX and alternateColors have been copied at this point. The argument -86 passes
			// that method's guard, since (38 + 86) / 57 is 2.
			if (i < 37) {
				buildFrameModel((byte) -86, false);
			}
			sceneTypeId = source.sceneTypeId;
			fadeLevel = other.fadeLevel;
			originalTextures = source.originalTextures;
			hasOrigin = 1;
			sizeY = source.sizeY;
			copyStateCalls++;
			name = other.name;
			sourceColors = source.sourceColors;
			hasBlockFlag = other.hasBlockFlag;
			modelYaw = source.modelYaw;
			heightOffset = source.heightOffset;
			originalColors = source.originalColors;
			recolorIndices = source.recolorIndices;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.L(" + i + ',' + (source != null ? "{...}" : "null")
							+ ',' + (other != null ? "{...}" : "null")
							+ ')');
		}
	}

	/**
	 * Builds the head model from itemIdPrimary and maskItemId, or from itemIdAlt and maskItemIdAlt
	 * when alternate is set. These are the same pairs isAvailable checks, so callers can test
	 * readiness first. The guard divisor (9 - i) / 45 is 0 for i from -35 to 53. For example, i =
	 * -40 gives 49 / 45 = 1 and passes.
	 */
	final ModelMerger getHeadModel(int i, boolean alternate) {
		boolean bug = client.controlFlag;
		try {
			copyCalls++;
			// integer division fails unless the guard argument is in range
			int check = -32 / ((9 - i) / 45);
			int j = itemIdPrimary;
			int k = maskItemId;
			if (alternate) {
				k = maskItemIdAlt;
				j = itemIdAlt;
			}
			// ~j == 0 holds only for j == -1, the constructor's value for an unset id, so a
			// definition without a head item yields null.
			if (~j == 0) {
				return null;
			}
			ModelMerger merger = ModelMerger.load(Archives.primaryCache, j, 0);
			// A second file, when set, is joined with the first into a two-part merger. The mask
			// is ignored when the first id is -1, because the method has already returned.
			if (~k != 0) {
				ModelMerger second = ModelMerger.load(Archives.primaryCache,
						k, 0);
				ModelMerger parts[] = { merger, second };
				merger = new ModelMerger(parts, 2);
			}
			// with the control flag set the first pass runs before the bound check
			if (originalTextures != null)
				for (int l = 0; bug && l == 0
						|| l < originalTextures.length; l++) {
					// originalTextures and originalColors are allocated together with one length
					// by opcode 40, so index l is valid in both.
					merger.recolor(originalTextures[l], originalColors[l]);
				}

			if (sourceColors != null)
				for (int l = 0; bug && l == 0 || l < sourceColors.length; l++) {
					merger.retexture(sourceColors[l], alternateColors[l]);
				}

			return merger;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.F(" + i + ',' + alternate + ')');
		}
	}

	int modelYaw;
	private int maskItemId;
	static int decodeCalls;
	int animIndex;
	/**
	 * Set to 1 by opcode 11 and by copyState, and 0 by default.
	 */
	int hasOrigin;
	int sizeX;
	int sizeY;
	/**
	 * Ten slots filled by opcodes 100 to 109, parallel to varbitValues. A slot is used only if its
	 * value is non-zero.
	 */
	int[] varbitIndices;
	int heightOffset;
	boolean isSolid;
	static int availabilityCalls;
	static int packet191Count;
	/**
	 * Option text of the single option of a plain interface button.
	 */
	static GameException defaultTarget = StringDecoder.encodeString((byte) 86, "Ok");
	GameException name = TextDefaults.emptyText;
	static int copyCalls;
	static int decodeEnds;
	private short[] sourceColors;
	/**
	 * Created with 11 slots on the first opcode 124. Each filled slot holds six numbers.
	 */
	int[][] models;
	static int tickCount;
	boolean hasBlockFlag;
	private int ambientLight;
	/**
	 * Five strings. Slots 0 to 3 come from opcodes 35 to 38 and slot 4 from opcode 39 or a
	 * default.
	 */
	GameException[] textureModels;
	static int placeCalls;
	static int unusedCounter;
	static int cameraCalls;
	static GameException loadingMessage;
	int mapIconId;
	static int sceneLevel;
	private int animCount;
	private int contrast;
	private int secondaryItemId;
	/**
	 * One signed byte per entry from opcode 42. buildInstance and buildRenderable mask each byte
	 * with 0xff to index TileData.sineTable, so -1 becomes index 255.
	 */
	private byte[] recolorIndices;
	static int frameCounter2;
	int xOffset;
	private int primaryItemIdAlt;
	private short[] alternateColors;
	private int secondaryItemId2;
	/**
	 * Key under which buildInstance stores and looks up its built model in ScaledSprite.cache.
	 */
	int cacheKey;
	static int updateCalls;
	private int ambientOffset;
	static int releaseCalls;
	private int maskItemIdAlt;
	int primaryItemId;
	private int tertiaryItemId;
	private int sceneTypeId;

	/**
	 * Sets the shared calendar to the millisecond time l. The field numbers read below match
	 * java.util.Calendar: 7 day of week, 5 day of month, 2 month, 1 year, 11 hour of day, 12
	 * minute and 13 second.
	 */
	static final GameException formatTimestamp(byte i, long l) {
		try {
			Dispatcher.calendar.setTime(new Date(l));
			tickCount++;
			int j = Dispatcher.calendar.get(7);
			// For i of 4 or less the calendar is still updated and tickCount still counted, but no
			// text is built.
			if (i <= 4) {

				return null;
			}
			int k = Dispatcher.calendar.get(5);
			int i1 = Dispatcher.calendar.get(2);
			int j1 = Dispatcher.calendar.get(1);
			int k1 = Dispatcher.calendar.get(11);
			int l1 = Dispatcher.calendar.get(12);
			int i2 = Dispatcher.calendar.get(13);
			// The day of week starts at 1, hence j - 1. The month starts at 0 and indexes
			// monthNames directly. Day, hour, minute and second are split into tens and units so
			// each always shows two digits: day 7 gives "0" then "7". The year is formatted whole.
			GameException text = StringConcat.concat(
					new GameException[] { DateText.dayNames[j - 1],
							Globals.dayNameSuffix,
							Minimap.formatNumber((byte) -9, k / 10, false),
							Minimap.formatNumber((byte) -9, k % 10, false),
							client.dateSeparator,
							SceneHelper.monthNames[i1], client.dateSeparator,
							Minimap.formatNumber((byte) -9, j1, false),
							SoundPlayer.spaceLabel,
							Minimap.formatNumber((byte) -9, k1 / 10, false),
							Minimap.formatNumber((byte) -9, k1 % 10, false),
							ObjTypeList.timeSeparator,
							Minimap.formatNumber((byte) -9, l1 / 10, false),
							Minimap.formatNumber((byte) -9, l1 % 10, false),
							ObjTypeList.timeSeparator,
							Minimap.formatNumber((byte) -9, i2 / 10, false),
							Minimap.formatNumber((byte) -9, i2 % 10, false),
							DateLabels.timeSuffix }, -106);
			return text;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.J(" + i + ',' + l + ')');
		}
	}

	/**
	 * Reports whether the files buildFrameModel would load are in the cache. It uses the same
	 * three ids, chosen the same way by flag. With i = -9938 every readiness call gets -14250: i -
	 * 4312 is -14250, and -9938 ^ 0x1178 is also -14250.
	 */
	final boolean isBodyReady(int i, boolean flag) {
		try {
			readyChecks++;
			int j = secondaryItemId2;
			int k = primaryItemId;
			int l = secondaryItemId;
			if (flag) {
				j = tertiaryItemId;
				l = primaryItemIdAlt;
				k = varbitTargetId;
			}
			// With no first id there is nothing to load, so it counts as ready.
			if (~k == 0) {
				return true;
			}
			boolean flag1 = true;
			if (!Archives.primaryCache.isFileReady(-14250, k, 0)) {
				flag1 = false;
			}
			if (~j != 0)
				if (!Archives.primaryCache.isFileReady(i - 4312, j, 0)) {
					flag1 = false;
				}
			// For any i other than -9938 the method returns true here, after the first two checks
			// and whatever they found.
			if (i != -9938) {
				return true;
			}
			if (~l != 0)
				if (!Archives.primaryCache.isFileReady(i ^ 0x1178, l, 0)) {
					flag1 = false;
				}
			return flag1;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.G(" + i + ',' + flag + ')');
		}
	}

	/**
	 * Removes at most one object from the tile at regionDefs[i][j][k]: the first one whose uid
	 * bits 29 to 30 equal 2 and whose own tileX and tileY are j and k. Objects listed on the tile
	 * but anchored elsewhere are skipped, and a missing tile does nothing.
	 */
	static final void clearLocObject(int i, int j, int k) {
		Tile tile = Scene2.regionDefs[i][j][k];
		if (tile == null) {
			return;
		}
		for (int j1 = 0; j1 < tile.objectCount; j1++) {
			ChatArchive chatarchive = tile.objects[j1];
			if ((chatarchive.uid >> 29 & 3L) == 2L && chatarchive.tileX == j
					&& chatarchive.tileY == k) {
				SceneHelper.unregisterLoc(chatarchive);
				return;
			}
		}
	}

	/**
	 * Merges up to three files: three when both the second and third ids are set, two when only
	 * the second is, and one otherwise. It then lifts the result by ambientOffset (opcode 23) or
	 * animCount (opcode 25), and applies the colour tables. The guard divisor (38 - i) / 57 is 0
	 * for i from -18 to 94.
	 */
	final ModelMerger buildFrameModel(byte i, boolean flag) {
		boolean bug = client.controlFlag;
		try {
			// integer division fails unless the guard argument is in range
			int check = -11 % ((38 - i) / 57);
			buildCalls++;
			int j = primaryItemId;
			int k = secondaryItemId2;
			int i1 = secondaryItemId;
			if (flag) {
				j = varbitTargetId;
				k = tertiaryItemId;
				i1 = primaryItemIdAlt;
			}
			if (j == -1) {
				return null;
			}
			ModelMerger merger = ModelMerger.load(Archives.primaryCache, j, 0);
			block1: {
				if (k != -1) {
					ModelMerger second = ModelMerger.load(
							Archives.primaryCache, k, 0);
					if (i1 != -1) {
						ModelMerger third = ModelMerger.load(
								Archives.primaryCache, i1, 0);
						ModelMerger parts[] = { merger, second, third };
						merger = new ModelMerger(parts, 3);
						if (!bug)
							break block1;
					}
					ModelMerger pair[] = { merger, second };
					merger = new ModelMerger(pair, 2);
				}
			}
			// ~x != -1 means x != 0, so a zero offset skips the translate call. Each lift value is
			// read by the same opcode as the first id of its mode.
			if (!flag && ~ambientOffset != -1) {
				merger.translate(0, ambientOffset, 0);
			}
			if (flag && ~animCount != -1) {
				merger.translate(0, animCount, 0);
			}
			// with the control flag set the first pass runs before the bound check
			if (originalTextures != null)
				for (int j1 = 0; bug && j1 == 0
						|| originalTextures.length > j1; j1++) {
					merger.recolor(originalTextures[j1], originalColors[j1]);
				}

			if (sourceColors != null)
				for (int k1 = 0; bug && k1 == 0 || sourceColors.length > k1; k1++) {
					merger.retexture(sourceColors[k1], alternateColors[k1]);
				}

			return merger;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.E(" + i + ',' + flag + ')');
		}
	}

	/**
	 * For any i other than -1025 this checks the alternate head files and discards the answer.
	 * -123 passes isAvailable's guard, since (-123 + 9) / 61 is -1.
	 */
	final void process(int i) {
		try {
			updateCalls++;
			if (i == -1025) {

				return;
			}
			isAvailable(true, -123);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.I(" + i + ')');
		}
	}

	/**
	 * Reads one-byte opcodes and hands each to decodeOpcode with mode 111 until a zero opcode ends
	 * the record. The guard divisor (-27 - i) / 33 is 0 for i from -59 to 5.
	 */
	final void readParams(BitReader packetReader, byte i) {
		boolean bug = client.controlFlag;
		try {
			// integer division fails unless the guard argument is in range
			int check = 122 % ((-27 - i) / 33);
			do {
				int j = packetReader.readUnsignedByte(-1797813752);
				if (~j == -1) {
					break;
				}
				decodeOpcode((byte) 111, j, packetReader);

			} while (!bug);
			decodeEnds++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.C(" + (packetReader != null ? "{...}" : "null") + ','
							+ i + ')');
		}
	}

	/**
	 * Picks a variant for amount j. Each of the ten slots whose non-zero value is at most j
	 * overwrites k, so the last matching slot wins. With values {2, 5} and indices {10, 20}, j = 6
	 * selects 20 and j = 3 selects 10. Amounts of 1 or less never redirect.
	 */
	final LocType forAmount(int i, int j) {
		try {
			variantCalls++;
			if (varbitIndices != null && ~j < -2) {
				int k = -1;
				for (int i1 = 0;; i1++) {
					if (i1 >= 10) {
						break;
					}
					if (~varbitValues[i1] >= ~j && varbitValues[i1] != 0) {
						k = varbitIndices[i1];
					}
				}

				if (~k != 0) {
					return LocTypeList.get(117, k);
				}
			}
			// With no variant, i below 113 gives null rather than this definition.
			if (i < 113) {
				return null;
			}
			return this;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.D(" + i + ',' + j + ')');
		}
	}

	/**
	 * Reads the operands of one opcode into the fields; with mode 111 nothing else is changed. An
	 * opcode that no branch names, such as 3 or 9, reads nothing. When client.controlFlag is set,
	 * the breaks after each read are skipped and control falls through into further reads.
	 */
	private final void decodeOpcode(byte mode, int opcode, BitReader packetReader) {
		boolean bug = client.controlFlag;
		try {
			decodeCalls++;
			block1: {
				if (opcode == 1) {
					sceneTypeId = packetReader.readUnsignedShort((byte) -121);
					if (!bug)
						break block1;
				}
				// Opcodes are tested from the outside in, and each read sits just after the
				// closing of its test, so an opcode that fails every inner test reads at the
				// bottom. For example, opcode 5 ends up reading modelYaw and opcode 2 reads
				// name in the else branch.
				if (opcode != 2) {
					if (opcode == 4) {
						sizeX = packetReader.readUnsignedShort((byte) -123);
						if (!bug)
							break block1;
					}
					if (opcode != 5) {
						if (~opcode != -7) {
							if (~opcode != -8) {
								if (~opcode != -9) {
									if (~opcode == -12) {
										hasOrigin = 1;
										if (!bug)
											break block1;
									}
									if (~opcode != -13) {
										if (opcode == 16) {
											hasBlockFlag = true;
											if (!bug)
												break block1;
										}
										if (opcode == 23) {
											primaryItemId = packetReader
													.readUnsignedShort((byte) -122);
											ambientOffset = packetReader
													.readUnsignedByte(-1797813752);
											if (!bug)
												break block1;
										}
										if (opcode != 24) {
											if (~opcode != -26) {
												if (~opcode == -27) {
													tertiaryItemId = packetReader
															.readUnsignedShort((byte) -125);
													if (!bug)
														break block1;
												}
												// Opcodes 30 to 34 skip this block and land on the
												// action label read near the bottom, at index opcode
												// - 30.
												if (opcode < 30 || opcode >= 35) {
													if (opcode >= 35 && opcode < 40) {
														textureModels[opcode - 35] = packetReader
																.readCString(2);
														if (!bug)
															break block1;
													}
													if (opcode != 40) {
														if (opcode != 41) {
															if (~opcode != -43) {
																if (opcode != 65) {
																	if (~opcode != -79) {
																		if (opcode == 79) {
																			primaryItemIdAlt = packetReader
																					.readUnsignedShort((byte) -108);
																			if (!bug)
																				break block1;
																		}
																		if (opcode != 90) {
																			if (~opcode == -92) {
																				itemIdAlt = packetReader
																						.readUnsignedShort((byte) -123);
																				if (!bug)
																					break block1;
																			}
																			if (~opcode == -93) {
																				maskItemId = packetReader
																						.readUnsignedShort((byte) -100);
																				if (!bug)
																					break block1;
																			}
																			if (opcode == 93) {
																				maskItemIdAlt = packetReader
																						.readUnsignedShort((byte) -101);
																				if (!bug)
																					break block1;
																			}
																			if (~opcode != -96) {
																				if (~opcode == -97) {
																					animKey = packetReader
																							.readUnsignedByte(mode
																									- 1797813863);
																					if (!bug)
																						break block1;
																				}
																				if (opcode != 97) {
																					if (opcode != 98) {
																						// ~opcode <= -111 means opcode >= 110, so only 100
																						// to 109 skip this block to the varbit slot read.
																						if (opcode < 100
																								|| ~opcode <= -111) {
																							if (~opcode != -111) {
																								if (~opcode == -112) {
																									translateZ = packetReader
																											.readUnsignedShort((byte) -111);
																									if (!bug)
																										break block1;
																								}
																								if (opcode == 112) {
																									translateY = packetReader
																											.readUnsignedShort((byte) -115);
																									if (!bug)
																										break block1;
																								}
																								if (opcode == 113) {
																									ambientLight = packetReader
																											.readByte(-16933672);
																									if (!bug)
																										break block1;
																								}
																								if (opcode == 114) {
																									ambientScale = 5 * packetReader
																											.readByte(-16933672);
																									if (!bug)
																										break block1;
																								}
																								if (~opcode == -116) {
																									animSequenceId = packetReader
																											.readUnsignedByte(-1797813752);
																									if (!bug)
																										break block1;
																								}
																								block2: {
																									if (opcode != 121) {
																										if (opcode == 122) {
																											mapIconId = packetReader
																													.readUnsignedShort((byte) -105);
																											if (!bug)
																												break block1;
																										}
																										if (~opcode == -125) {
																											// The slot number k is an unsigned byte, but the
																											// array has 11 slots. A k above 10 throws, and the
																											// catch below wraps it.
																											if (models == null) {
																												models = (new int[11][]);
																											}
																											int k = packetReader
																													.readUnsignedByte(-1797813752);
																											models[k] = new int[6];
																											for (int l = 0; bug
																													&& l == 0
																													|| l < 6; l++) {
																												models[k][l] = packetReader
																														.readNumber(true);
																											}
																											if (bug)
																												break block2;
																										}
																										break block1;
																									}
																								}
																								// Opcode 121 leaves block2 without a break and reads
																								// animIndex here.
																								animIndex = packetReader
																										.readUnsignedShort((byte) -109);
																								if (!bug)
																									break block1;
																							}
																							contrast = packetReader
																									.readUnsignedShort((byte) -121);
																							if (!bug)
																								break block1;
																						}
																						// Both varbit arrays are created together on the
																						// first opcode in 100 to 109. Later opcodes fill
																						// further slots of the same arrays, at index opcode
																						// - 100.
																						if (varbitIndices == null) {
																							varbitValues = (new int[10]);
																							varbitIndices = (new int[10]);
																						}
																						varbitIndices[opcode - 100] = packetReader
																								.readUnsignedShort((byte) -101);
																						varbitValues[-100
																								+ opcode] = packetReader
																								.readUnsignedShort((byte) -117);
																						if (!bug)
																							break block1;
																					}
																					ambientTexture = packetReader
																							.readUnsignedShort((byte) -117);
																					if (!bug)
																						break block1;
																				}
																				mapIconAlt = packetReader
																						.readUnsignedShort((byte) -106);
																				if (!bug)
																					break block1;
																			}
																			sizeY = packetReader
																					.readUnsignedShort((byte) -128);
																			if (!bug)
																				break block1;
																		}
																		itemIdPrimary = packetReader
																				.readUnsignedShort((byte) -115);
																		if (!bug)
																			break block1;
																	}
																	secondaryItemId = packetReader
																			.readUnsignedShort((byte) -103);
																	if (!bug)
																		break block1;
																}
																isSolid = true;
																if (!bug)
																	break block1;
															}
															int l = packetReader
																	.readUnsignedByte(-1797813752);
															// A new opcode 42 replaces the whole array, with its
															// length taken from the count byte. A count of 0
															// leaves it empty.
															recolorIndices = new byte[l];
															for (int i1 = 0; bug && i1 == 0
																	|| i1 < l; i1++) {
																recolorIndices[i1] = packetReader
																		.readByte(Face.xor(
																				mode,
																				-16933705));
															}
															if (!bug)
																break block1;
														}
														int j1 = packetReader
																.readUnsignedByte(-1797813752);
														sourceColors = new short[j1];
														alternateColors = new short[j1];
														for (int j = 0; bug && j == 0
																|| j < j1; j++) {
															sourceColors[j] = (short) packetReader
																	.readUnsignedShort((byte) -118);
															alternateColors[j] = (short) packetReader
																	.readUnsignedShort((byte) -111);
														}
														if (!bug)
															break block1;
													}
													int i1 = packetReader
															.readUnsignedByte(-1797813752);
													originalColors = new short[i1];
													originalTextures = new short[i1];
													for (int k1 = 0; bug && k1 == 0
															|| k1 < i1; k1++) {
														originalTextures[k1] = (short) packetReader
																.readUnsignedShort((byte) -106);
														originalColors[k1] = (short) packetReader
																.readUnsignedShort((byte) -100);
													}
													if (!bug)
														break block1;
												}
												actionLabels[-30 + opcode] = packetReader
														.readCString(2);
												// A label that equals HiddenText.hiddenOption,
												// ignoring case, is stored as null, which removes
												// that option.
												if (!actionLabels[opcode - 30]
														.equalsIgnoreCase(HiddenText.hiddenOption, 40)) {
													break block1;
												}
												actionLabels[opcode - 30] = null;
												if (!bug)
													break block1;
											}
											varbitTargetId = packetReader
													.readUnsignedShort((byte) -110);
											animCount = packetReader.readUnsignedByte(-1797813752);
											if (!bug)
												break block1;
										}
										secondaryItemId2 = packetReader
												.readUnsignedShort((byte) -100);
										if (!bug)
											break block1;
									}
									fadeLevel = packetReader.readInt(121);
									if (!bug)
										break block1;
								}
								heightOffset = packetReader.readUnsignedShort((byte) -120);
								// The value is read unsigned and turned into a signed 16-bit
								// value: 65535 becomes -1 and 40000 becomes -25536.
								if (heightOffset <= 32767) {
									break block1;
								}
								heightOffset -= 65536;
								if (!bug)
									break block1;
							}
							xOffset = packetReader.readUnsignedShort((byte) -113);
							// ~xOffset >= -32768 means xOffset <= 32767, so only values above that
							// are shifted down by 65536.
							if (~xOffset >= -32768) {
								break block1;
							}
							xOffset -= 65536;
							if (!bug)
								break block1;
						}
						translateX = packetReader.readUnsignedShort((byte) -105);
						if (!bug)
							break block1;
					}
					modelYaw = packetReader.readUnsignedShort((byte) -111);
					if (bug) {
						name = packetReader.readCString(2);
					}
				} else {
					name = packetReader.readCString(2);
				}
			}

			// readParams always passes 111, so mapIconId is overwritten only when another mode is
			// passed.
			if (mode != 111) {
				mapIconId = -35;
			}

		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.V(" + mode + ',' + opcode + ','
							+ (packetReader != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds a model from sceneTypeId without consulting or filling any cache, unlike
	 * buildInstance. It returns null when that file cannot be loaded.
	 */
	final Model4 buildRenderable(byte i) {
		boolean flag = client.controlFlag;
		try {
			cameraCalls++;
			ModelMerger merger = ModelMerger.load(Archives.primaryCache,
					sceneTypeId, 0);
			if (merger == null) {
				return null;
			}
			// with the control flag set the first pass runs before the bound check
			if (originalTextures != null)
				for (int j = 0; flag && j == 0 || j < originalTextures.length; j++) {
					// ~length < ~j means length > j, so a recolorIndices entry replaces
					// originalColors only where it exists.
					if (recolorIndices != null
							&& ~recolorIndices.length < ~j) {
						merger.recolor(
								originalTextures[j],
								TileData.sineTable[0xff & recolorIndices[j]]);
						if (flag) {
							merger.recolor(originalTextures[j],
									originalColors[j]);
						}
					} else {
						merger.recolor(originalTextures[j],
								originalColors[j]);
					}
				}

			// For i of -78 or above this calls isAvailable with 23, whose guard divisor (23 + 9) /
			// 61 is 0. That call ends in an exception that reaches this catch.
			if (i >= -78) {
				isAvailable(false, 23);
			}
			if (sourceColors != null) {
				for (int k = 0; flag && k == 0 || k < sourceColors.length; k++) {
					merger.retexture(sourceColors[k], alternateColors[k]);
				}
			}

			// The first two arguments are 64 + ambientLight and 768 + ambientScale, where
			// ambientScale is five times the signed byte from opcode 114.
			Model4 model4 = merger.build(64 - -ambientLight, 768
					+ ambientScale, -50, -10, -50);
			// ~x != -129 means x != 128, so the move is applied only when one of the three values
			// differs from its default of 128.
			if (~contrast != -129 || ~translateZ != -129
					|| ~translateY != -129) {
				model4.moveTo(contrast, translateZ, translateY);
			}
			return model4;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.U(" + i + ')');
		}
	}

	private static GameException invitedOnlyMessage;
	static int readyChecks;
	int[] varbitValues;
	static int readCalls;
	private short[] originalColors;
	int varbitTargetId;
	private int translateZ;
	private short[] originalTextures;
	static GameException invitedMessage;
	int animSequenceId;
	static NodeRing sceneCache;
	GameException[] actionLabels;
	private int itemIdPrimary;
	int translateX;
	private int itemIdAlt;
	static int copyStateCalls;
	static int cameraUpdates;

	/**
	 * With flag false only the two invite messages and sceneCache are dropped. With flag true the
	 * three loading messages are dropped as well. defaultTarget is left set in both cases.
	 */
	public static void clearStatics(boolean flag) {
		try {
			invitedMessage = null;
			invitedOnlyMessage = null;
			sceneCache = null;
			if (!flag) {
				return;
			}
			loadingMessage = null;
			loadingSpritesMessage = null;
			defaultMessage = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.M(" + flag + ')');
		}
	}

	/**
	 * Reports whether the files getHeadModel would load are cached, with the same id pairs. An
	 * unset first id counts as ready, and an unset mask is skipped. The guard divisor (i + 9) / 61
	 * is 0 for i from -69 to 51.
	 */
	final boolean isAvailable(boolean alternate, int i) {
		try {
			availabilityCalls++;
			int j = itemIdPrimary;
			// integer division fails unless the guard argument is in range
			int check = -55 / ((i - -9) / 61);
			int k = maskItemId;
			if (alternate) {
				j = itemIdAlt;
				k = maskItemIdAlt;
			}
			if (~j == 0) {
				return true;
			}
			boolean flag = true;
			if (!Archives.primaryCache.isFileReady(-14250, j, 0)) {
				flag = false;
			}
			if (~k != 0 && !Archives.primaryCache.isFileReady(-14250, k, 0)) {
				flag = false;
			}
			return flag;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.S(" + alternate + ',' + i + ')');
		}
	}

	/**
	 * Builds a combined definition. locType_1 supplies the model file, size, offsets and all
	 * colour tables. locType_2 supplies the item ids, flags, name, action labels and animation.
	 * Arrays are assigned by reference, except textureModels, which is a new five-slot array.
	 */
	final void mergeFrom(LocType locType_1, LocType locType_2,
			byte mode) {
		try {
			recolorIndices = locType_1.recolorIndices;
			maskItemIdAlt = locType_2.maskItemIdAlt;
			sizeX = locType_1.sizeX;
			sceneTypeId = locType_1.sceneTypeId;
			modelYaw = locType_1.modelYaw;
			translateX = locType_1.translateX;
			maskItemId = locType_2.maskItemId;
			tertiaryItemId = locType_2.tertiaryItemId;
			hasBlockFlag = locType_2.hasBlockFlag;
			heightOffset = locType_1.heightOffset;
			secondaryItemId2 = locType_2.secondaryItemId2;
			primaryItemIdAlt = locType_2.primaryItemIdAlt;
			varbitTargetId = locType_2.varbitTargetId;
			primaryItemId = locType_2.primaryItemId;
			originalColors = locType_1.originalColors;
			mergeCalls++;
			originalTextures = locType_1.originalTextures;
			textureModels = (new GameException[5]);
			itemIdAlt = locType_2.itemIdAlt;
			itemIdPrimary = locType_2.itemIdPrimary;
			animSequenceId = locType_2.animSequenceId;
			actionLabels = locType_2.actionLabels;
			sourceColors = locType_1.sourceColors;
			name = locType_2.name;
			xOffset = locType_1.xOffset;
			secondaryItemId = locType_2.secondaryItemId;
			fadeLevel = 0;
			alternateColors = locType_1.alternateColors;
			sizeY = locType_1.sizeY;
			// Only slots 0 to 3 are copied, so locType_2's textureModels must have at least four
			// entries when present.
			if (locType_2.textureModels != null) {
				for (int k = 0;; k++) {
					if (k >= 4) {
						break;
					}
					textureModels[k] = locType_2.textureModels[k];
				}
			}
			// Any mode other than -22 also sets mapIconId to 104.
			if (mode != -22) {
				mapIconId = 104;
			}
			// Slot 4 is always MergeDefaults.mergedOption, whatever locType_2 held there.
			textureModels[4] = MergeDefaults.mergedOption;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.K(" + (locType_1 != null ? "{...}" : "null") + ','
							+ (locType_2 != null ? "{...}" : "null") + ','
							+ mode + ')');
		}
	}

	/**
	 * Returns this definition's model, animated through lta when that is non-null. For amounts
	 * above 1 it may redirect to a variant chosen as in forAmount. The recursive call passes
	 * amount 1, so the variant is never redirected again.
	 */
	final Camera3 buildInstance(int mode, int sequenceId, int i2,
			FrameTable lta) {
		boolean bug = client.controlFlag;
		try {
			placeCalls++;
			// Any mode other than -17838 overwrites modelYaw with -115 before building.
			if (mode != -17838) {
				modelYaw = -115;
			}
			if (varbitIndices != null && i2 > 1) {
				int j2 = -1;
				for (int k2 = 0;; k2++) {
					if (k2 >= 10) {
						break;
					}
					if (varbitValues[k2] <= i2 && varbitValues[k2] != 0)
						j2 = varbitIndices[k2];
				}

				if (j2 != -1) {
					return LocTypeList.get(-111, j2).buildInstance(-17838, sequenceId,
							1, lta);
				}
			}
			// The cache holds the unanimated model, so later calls with a different sequenceId
			// start from the same built copy.
			Camera3 model = (Camera3) ScaledSprite.cache
					.get((long) cacheKey, (byte) 108);
			if (model == null) {
				ModelMerger merger = ModelMerger.load(Archives.primaryCache,
						sceneTypeId, 0);
				// A file that cannot be loaded returns null and stores nothing, so a later call
				// tries again.
				if (merger == null) {
					return null;
				}
				// with the control flag set the first pass runs before the bound check
				if (originalTextures != null)
					for (int l1 = 0; bug && l1 == 0
							|| l1 < originalTextures.length; l1++) {
						// Entries with no recolorIndices byte use originalColors. The others take
						// the sineTable entry at the byte's unsigned value.
						if (recolorIndices == null
								|| recolorIndices.length <= l1) {
							merger.recolor(originalTextures[l1],
									originalColors[l1]);
							if (bug) {
								merger.recolor(originalTextures[l1],
										TileData.sineTable[recolorIndices[l1] & 0xff]);
							}
						} else {
							merger.recolor(
									originalTextures[l1],
									TileData.sineTable[recolorIndices[l1] & 0xff]);
						}
					}

				if (sourceColors != null)
					for (int l1 = 0; bug && l1 == 0
							|| sourceColors.length > l1; l1++) {
						merger.retexture(sourceColors[l1], alternateColors[l1]);
					}

				model = merger
						.build(64 - -ambientLight, 768 - -ambientScale, -50,
								-10, -50);
				// contrast, translateZ and translateY all default to 128, and the model is moved
				// only when one of them differs.
				if (~contrast != -129 || translateZ != 128
						|| translateY != 128) {
					model.moveTo(contrast, translateZ, translateY);
				}
				// The changed flag is set before the model goes into the cache under cacheKey.
				model.changed = true;
				ScaledSprite.cache.put(0, cacheKey, model);
			}
			if (lta != null) {
				model = lta.animate(model, sequenceId, (byte) 99);
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.B(" + mode + ',' + sequenceId + ',' + i2 + ','
							+ (lta != null ? "{...}" : "null") + ')');
		}
	}

	private static GameException loadingSpritesMessage;
	static int mergeCalls;
	int fadeLevel;
	static int buildCalls;
	int ambientTexture;
	int animKey;
	private int ambientScale;
	static GameException defaultMessage;
	private int translateY;
	static int variantCalls;
	int mapIconAlt;

	/**
	 * Eases the camera toward a tile target and turns it toward a look target, once per call.
	 * Positions use 128 units per tile plus 64 for the tile centre. Each axis moves by followRate
	 * per mille of the gap plus cameraStep, and is clamped so it cannot pass the target. For
	 * example, a gap of 1000 with followRate 100 and cameraStep 2 moves it 102.
	 */
	static final void updateCamera(byte i) {
		try {
			cameraUpdates++;
			// j is the target for cameraX and k the target for SceneCache.loadCount. l, the ground
			// height there minus an offset, is the target for EntityState.flagA.
			int j = 64 + 128 * ShapeData.cameraTileX;
			int k = 128 * GameException.modeFlag - -64;
			int l = ShapeData.sampleHeight(
					sceneLevel, j, k, (byte) 121) - EventDispatch.unusedCounter;
			if (CameraState.cameraX < j) {
				CameraState.cameraX += CameraSpeed.followRate
						* (j - CameraState.cameraX) / 1000 + Globals.cameraStep;
				if (~CameraState.cameraX < ~j) {
					CameraState.cameraX = j;
				}
			}
			if (SceneCache.loadCount < k) {
				SceneCache.loadCount += CameraSpeed.followRate
						* (k - SceneCache.loadCount) / 1000 + Globals.cameraStep;
				if (k < SceneCache.loadCount) {
					SceneCache.loadCount = k;
				}
			}
			if (~k > ~SceneCache.loadCount) {
				SceneCache.loadCount -= Globals.cameraStep
						- -(CameraSpeed.followRate * (-k + SceneCache.loadCount) / 1000);
				if (SceneCache.loadCount < k) {
					SceneCache.loadCount = k;
				}
			}
			int i1 = 64 + FocusPoint.tileY * 128;
			if (CameraState.cameraX > j) {
				CameraState.cameraX -= Globals.cameraStep + CameraSpeed.followRate
						* (-j + CameraState.cameraX) / 1000;
				if (~CameraState.cameraX > ~j) {
					CameraState.cameraX = j;
				}
			}
			if (l > EntityState.flagA) {
				EntityState.flagA += Globals.cameraStep + CameraSpeed.followRate
						* (-EntityState.flagA + l) / 1000;
				if (EntityState.flagA > l) {
					EntityState.flagA = l;
				}
			}
			if (l < EntityState.flagA) {
				EntityState.flagA -= Globals.cameraStep + CameraSpeed.followRate
						* (EntityState.flagA - l) / 1000;
				if (~l < ~EntityState.flagA) {
					EntityState.flagA = l;
				}
			}
			// j1 and i1 mark the tile the camera turns toward, and k1 is the ground height there.
			int j1 = 64 + 128 * LookTarget.tileX;
			int k1 = ShapeData.sampleHeight(sceneLevel,
					j1, i1, (byte) -52) - CameraOffsets.spareCounter;
			int l1 = i1 + -SceneCache.loadCount;
			int i2 = j1 + -CameraState.cameraX;
			int j2 = (int) Math.sqrt(l1 * l1 + i2 * i2);
			// 325.949 is 2048 / (2 pi), so angles come out in units of 2048 per turn, and & 0x7ff
			// keeps them in 0 to 2047.
			int k2 = (int) (Math.atan2(-EntityState.flagA
					+ k1, j2) * 325.94900000000001D) & 0x7ff;
			int l2 = ((int) (Math.atan2(i2, l1) * -325.94900000000001D) & 2047);
			// The target pitch is clamped to 128 through 383 before the pitch eases toward it.
			if (k2 < 128) {
				k2 = 128;
			}
			// i3 is the yaw error, brought into -1024 to 1024. With yaw 2000 and target 100 it
			// starts at -1900, and adding 2048 later gives 148, so the camera turns the short way.
			int i3 = -CameraAngles.yaw + l2;
			if (i3 > 1024) {
				i3 -= 2048;
			}
			if (~k2 < -384) {
				k2 = 383;
			}
			// For i of 87 or less this calls clearLocObject with negative indices, which throws,
			// and the catch below wraps it.
			if (i <= 87) {
				clearLocObject(-25, -37, -61);
			}
			if (CameraPitch.pitch < k2) {
				CameraPitch.pitch += TurnSettings.gcCooldown
						+ (-CameraPitch.pitch + k2) * TurnRate.pendingFlag / 1000;
				if (~CameraPitch.pitch < ~k2) {
					CameraPitch.pitch = k2;
				}
			}
			if (i3 < -1024) {
				i3 += 2048;
			}
			// Yaw turns by gcCooldown plus pendingFlag per mille of the error, then wraps to 0
			// through 2047.
			if (~i3 < -1) {
				CameraAngles.yaw += TurnSettings.gcCooldown
						- -(i3 * TurnRate.pendingFlag / 1000);
				CameraAngles.yaw &= 0x7ff;
			}
			if (~i3 > -1) {
				CameraAngles.yaw -= TurnSettings.gcCooldown
						- -(-i3 * TurnRate.pendingFlag / 1000);
				CameraAngles.yaw &= 0x7ff;
			}
			int j3 = -CameraAngles.yaw + l2;
			if (k2 < CameraPitch.pitch) {
				CameraPitch.pitch -= TurnSettings.gcCooldown + TurnRate.pendingFlag
						* (-k2 + CameraPitch.pitch) / 1000;
				if (~k2 < ~CameraPitch.pitch) {
					CameraPitch.pitch = k2;
				}
			}
			if (~j3 < -1025) {
				j3 -= 2048;
			}
			if (j3 < -1024) {
				j3 += 2048;
			}
			// j3 is the error after the step. When its sign is opposite to i3 the step overshot,
			// so yaw snaps to the target.
			if (j3 < 0 && i3 > 0 || ~j3 < -1 && i3 < 0) {
				CameraAngles.yaw = l2;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.N(" + i + ')');
		}
	}

	/**
	 * Only i = -65 reads anything. Otherwise null is returned and the reader is left untouched.
	 */
	static final SceneTile decodeInfo(byte i, BitReader packetReader) {
		try {
			if (i != -65) {
				return null;
			}
			readCalls++;
			// Java evaluates the arguments left to right, so the stream order is eight readNumber
			// values, one medium and one unsigned byte.
			return new SceneTile(packetReader.readNumber(true),
					packetReader.readNumber(true), packetReader.readNumber(true),
					packetReader.readNumber(true), packetReader.readNumber(true),
					packetReader.readNumber(true), packetReader.readNumber(true),
					packetReader.readNumber(true), packetReader.readMedium(124),
					packetReader.readUnsignedByte(-1797813752));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"lf.W(" + i + ','
							+ (packetReader != null ? "{...}" : "null") + ')');
		}
	}

	static {
		// invitedMessage is the same object as invitedOnlyMessage, and loadingMessage the same
		// object as loadingSpritesMessage.
		invitedOnlyMessage = StringDecoder.encodeString((byte) 86,
				"Sorry invited players only)3");
		invitedMessage = invitedOnlyMessage;
		loadingSpritesMessage = StringDecoder.encodeString((byte) 86,
				"Loading sprites )2 ");
		loadingMessage = loadingSpritesMessage;
		defaultMessage = StringDecoder.encodeString((byte) 86, ")3)3)3");
	}

	/**
	 * Ids default to -1, which every builder and readiness check treats as absent. contrast,
	 * translateZ and translateY start at 128, which the builders treat as no move.
	 */
	public LocType() {
		maskItemId = -1;
		mapIconId = -1;
		heightOffset = 0;
		contrast = 128;
		isSolid = false;
		primaryItemIdAlt = -1;
		secondaryItemId2 = -1;
		maskItemIdAlt = -1;
		animSequenceId = 0;
		translateZ = 128;
		primaryItemId = -1;
		hasBlockFlag = false;
		itemIdPrimary = -1;
		ambientLight = 0;
		itemIdAlt = -1;
		// Five option slots matching opcodes 30 to 34. Only slot 2 starts with text.
		actionLabels = (new GameException[] {
				null,
				null,
				TileData.takeText,
				null,
				null });
		sizeX = 2000;
		secondaryItemId = -1;
		varbitTargetId = -1;
		// Slot 4 starts as ActionDefaults.lastOption. Opcode 39 can replace it, and mergeFrom
		// always sets its own value there.
		textureModels = (new GameException[] {
				null,
				null,
				null,
				null,
				ActionDefaults.lastOption });
		xOffset = 0;
		animCount = 0;
		translateX = 0;
		modelYaw = 0;
		animIndex = -1;
		fadeLevel = 1;
		sizeY = 0;
		hasOrigin = 0;
		ambientTexture = -1;
		tertiaryItemId = -1;
		ambientOffset = 0;
		animKey = 0;
		ambientScale = 0;
		mapIconAlt = -1;
		translateY = 128;
	}
}
