/**
 * Steps a sprite through the frames of its animation as time is fed to advance, draws the current
 * frame and keeps that frame's yaw for getResult. The constructor finds the sprite by archiveId
 * and loads the frame table named by its animation index; an index of -1 marks the object
 * exhausted and loads no table. The static members are separate helpers: allocBuffer and
 * encodeString build GameException byte strings, sortItems quicksorts EntityQueue arrays, and each
 * counter field counts calls to one method.
 */
final class StringDecoder extends Entity {

	int baseX;
	int sizeY;
	private int accumulated;
	private FrameTable frameTable;
	private int archiveId;
	int sizeX;
	int baseY;
	int totalSpan;
	/**
	 * -32768 until draw first succeeds, then the yaw of the last frame drawn.
	 */
	private int pendingResult;
	/**
	 * True once advance has run past the last frame, or from construction when the sprite has no
	 * animation; advance then does nothing.
	 */
	boolean exhausted;
	private int frameIndex;
	static GameException messageBuffer;
	static ModelColors spareCache;
	static byte[] charset = {95, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114,
			115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
	static int readCount;
	static int loadCount;
	static int allocCount;
	static int lookupCount;
	static int advanceCount;
	static int renderCount;
	static int sortCount;

	static {
		messageBuffer = encodeString((byte) 86, "Bitte starten Sie eine Mitgliedschaft");
	}

	StringDecoder(int archive, int baseX, int baseY, int sizeY, int sizeX, int spanA, int spanB) {
		pendingResult = -32768;
		frameIndex = 0;
		accumulated = 0;
		exhausted = false;
		try {
			archiveId = archive;
			this.baseY = baseY;
			this.sizeX = sizeX;
			this.baseX = baseX;
			this.sizeY = sizeY;
			totalSpan = spanA + spanB;
			int index = UiTextures.loadSprite(archiveId, true).animationIndex;
			// frameTable stays null here, which is why advance must return on exhausted before
			// reading it.
			if (index == -1) {
				exhausted = true;
				return;
			}
			exhausted = false;
			frameTable = FrameLoader.loadResource(index, (byte) 97);
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception,
					"r.<init>(" + archive + ',' + baseX + ',' + baseY + ',' + sizeY + ',' + sizeX + ',' + spanA + ',' + spanB + ')');
		}
	}

	final static GameException allocBuffer(int size, int length) {
		try {
			GameException bArray = new GameException();
			bArray.length = length;
			bArray.data = new byte[size];
			allocCount++;
			return bArray;
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.C(" + size + ',' + length + ')');
		}
	}

	final static GameException encodeString(byte b, String str) {
		try {
			loadCount++;
			byte[] strBytes = str.getBytes();
			if (b != 86) {
				spareCache = null;
			}
			int strLen = strBytes.length;
			int position = 0;
			GameException bArray = new GameException();
			bArray.data = new byte[strLen];
			while (position < strLen) {
				int codePoint = strBytes[position++] & 0xFF;
				// Bytes outside 40 to 45 are copied as they are, and zero bytes are dropped. A
				// byte from 40 to 45 starts a pair with the next byte, and a starter at the very
				// end is dropped.
				if (codePoint > 45 || codePoint < 40) {
					if (codePoint != 0) {
						bArray.data[bArray.length++] = (byte) codePoint;
					}
				} else {
					if (strLen <= position) {
						break;
					}
					int nextCode = strBytes[position++] & 0xFF;
					// For 40 followed by '0' this gives 1720 + 0 - 1720 = 0; for 41 followed by
					// '5' it gives 1763 + 5 - 1720 = 48. Results above 127 wrap when cast.
					int index = -1720 + codePoint * 43 + (nextCode - 48);
					bArray.data[bArray.length++] = (byte) index;
				}
			}
			bArray.trimToSize((byte) -11);
			return bArray.intern(112);
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.E(" + b + ',' + (str != null ? "{...}" : "null") + ')');
		}
	}

	final void draw(int x, int y, int z, int targetX, int targetY, int targetZ, int yaw, int pitch, long time) {
		try {
			renderCount++;
			// When no frame can be built, nothing is drawn and the previous result is kept.
			Camera3 spriteFrame = lookupFrame(50);
			if (spriteFrame == null) {
				return;
			}
			spriteFrame.draw(x, y, z, targetX, targetY, targetZ, yaw, pitch, time);
			pendingResult = spriteFrame.getYaw();
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.BA(" + x + ',' + y + ',' + z + ',' + targetX + ',' + targetY + ',' + targetZ + ',' + yaw + ',' + pitch + ',' + time + ')');
		}
	}

	public static void releaseStatics(byte dummy) {
		try {
			charset = null;
			messageBuffer = null;
			spareCache = null;
			// An argument below 73 makes one more call with 73, which clears the same fields again
			// and stops.
			if (dummy < 73) {
				releaseStatics((byte) 73);
			}
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.D(" + dummy + ')');
		}
	}

	private final Camera3 lookupFrame(int flags) {
		try {
			lookupCount++;
			ModelDecoder model = UiTextures.loadSprite(archiveId, true);
			Camera3 spriteFrame;
			if (exhausted) {
				spriteFrame = model.buildSprite(-1, (byte) 95);
				if (client.flowSwitch) {
					spriteFrame = model.buildSprite(frameIndex, (byte) 95);
				}
			} else {
				spriteFrame = model.buildSprite(frameIndex, (byte) 95);
			}
			if (spriteFrame == null) {
				return null;
			}
			if (0 == 41 % ((-17 - flags) / 32)) {
			}
			return spriteFrame;
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.B(" + flags + ')');
		}
	}

	final int getResult() {
		try {
			readCount++;
			return pendingResult;
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.O(" + ')');
		}
	}

	/**
	 * Adds step to the carried time, then passes every frame whose duration is less than it,
	 * subtracting that duration each time. With durations 5 and 3, frameIndex 0 and step 7, frame
	 * 0 ends leaving 2, which frame 1's duration 3 covers, so frameIndex stops at 1.
	 */
	final void advance(int step, int flags) {
		boolean flowSwitch = client.flowSwitch;
		try {
			advanceCount++;
			if (exhausted) {
				return;
			}
			accumulated += step;
			int value;
			if (flags != -2) {
				getResult();
				value = flowSwitch ? 0 : 1;
			} else {
				value = 1;
			}
			while (true) {
				if (value != 0) {
					if (frameTable.durations[frameIndex] >= accumulated) {
						return;
					}
					value = 0;
				} else {
					accumulated -= frameTable.durations[frameIndex];
					frameIndex++;
					// ~a <= ~b is a >= b, so the object becomes exhausted once frameIndex reaches
					// the number of frame ids.
					if (~frameIndex <= ~frameTable.frameIds.length) {
						exhausted = true;
						return;
					}
					value = 1;
				}
			}
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.F(" + step + ',' + flags + ')');
		}
	}

	/**
	 * Quicksorts items[lo..hi] inclusive. Each element is compared column by column in
	 * IdentityTable.sortColumn order: 1 means originX, 2 means originY, 3 means active, anything
	 * else means tick. The first unequal column decides. TileRenderer.flagBits[col] of 1 sorts
	 * that column ascending and 0 sorts it descending.
	 */
	static final void sortItems(int lo, int tag, EntityQueue[] items, int hi) {
		boolean flowSwitch = client.flowSwitch;
		try {
			sortCount++;
			// ~hi < ~lo holds when hi > lo, so ranges of one or no element are left as they are.
			if (~hi < ~lo) {
				int left = -1 + lo;
				int pivotIdx = (hi + lo) / 2;
				int right = 1 + hi;
				EntityQueue pivot = items[pivotIdx];
				items[pivotIdx] = items[lo];
				items[lo] = pivot;
				// value alternates between the termination test (true) and one scan-and-swap round
				// (false); with flowSwitch false the test runs first.
				boolean value = flowSwitch ? false : true;
				while (true) {
					if (!value) {
						int wasThinking = 1;
						do {
							// Moves right down past elements that belong after the pivot, stopping
							// at one that does not or that equals the pivot in every column.
							right--;
							int col = 0;
							boolean valBool = flowSwitch ? false : true;
							while (true) {
								if (!valBool) {
									int itemValue;
									int pivotValue;
									readRight: {
										if (~IdentityTable.sortColumn[col] != -3) {
											if (~IdentityTable.sortColumn[col] != -2) {
												if (~IdentityTable.sortColumn[col] == -4) {
													itemValue = !items[right].active ? 0 : 1;
													pivotValue = !pivot.active ? 0 : 1;
													if (!flowSwitch) {
														break readRight;
													}
												}
												itemValue = items[right].tick;
												pivotValue = pivot.tick;
												if (!flowSwitch) {
													break readRight;
												}
											}
											itemValue = items[right].originX;
											pivotValue = pivot.originX;
											// For an ascending column (flagBits 1, tested as
											// ~flagBits == -2), an originX of -1 counts as 2001,
											// placing it after any originX below 2001.
											if (itemValue == -1 && ~TileRenderer.flagBits[col] == -2) {
												itemValue = 2001;
											}
											if (pivotValue == -1 && TileRenderer.flagBits[col] == 1) {
												pivotValue = 2001;
												if (flowSwitch) {
													pivotValue = pivot.originY;
													itemValue = items[right].originY;
												}
											}
										} else {
											pivotValue = pivot.originY;
											itemValue = items[right].originY;
										}
									}
									compareRight: {
										if (itemValue == pivotValue) {
											// ~col != -4 means col != 3: equal values in earlier
											// columns pass to the next column, while equality in
											// the last one ends the scan.
											if (~col != -4) {
												break compareRight;
											}
											wasThinking = 0;
											if (!flowSwitch) {
												break compareRight;
											}
										}
										// With flowSwitch false, the scan goes on for ascending
										// columns while the item is greater than the pivot, and
										// for descending ones (flagBits 0) while it is smaller.
										if (~TileRenderer.flagBits[col] == -2 && ~pivotValue > ~itemValue && !flowSwitch
												|| ~TileRenderer.flagBits[col] == -1 && ~pivotValue < ~itemValue && !flowSwitch) {
											break;
										}
										wasThinking = 0;
										if (!flowSwitch) {
											break;
										}
									}
									col++;
									valBool = true;
									continue;
								}
								if (~col <= -5) {
									break;
								}
								valBool = false;
							}
						} while (wasThinking != 0);
						int wasThinking2 = 1;
						do {
							// Mirror of the right scan: left moves up past elements that belong
							// before the pivot.
							left++;
							int col = 0;
							boolean valBoolCol = flowSwitch ? false : true;
							while (true) {
								if (!valBoolCol) {
									int itemValue;
									int pivotValue;
									readLeft: {
										if (IdentityTable.sortColumn[col] == 2) {
											itemValue = items[left].originY;
											pivotValue = pivot.originY;
											if (!flowSwitch) {
												break readLeft;
											}
										}
										if (IdentityTable.sortColumn[col] == 1) {
											pivotValue = pivot.originX;
											itemValue = items[left].originX;
											if (~pivotValue == 0 && ~TileRenderer.flagBits[col] == -2) {
												pivotValue = 2001;
											}
											if (~itemValue != 0 || ~TileRenderer.flagBits[col] != -2) {
												break readLeft;
											}
											itemValue = 2001;
											if (!flowSwitch) {
												break readLeft;
											}
										}
										if (~IdentityTable.sortColumn[col] != -4) {
											itemValue = items[left].tick;
											pivotValue = pivot.tick;
											if (flowSwitch) {
												pivotValue = pivot.active ? 1 : 0;
												itemValue = items[left].active ? 1 : 0;
											}
										} else {
											pivotValue = pivot.active ? 1 : 0;
											itemValue = items[left].active ? 1 : 0;
										}
									}
									compareLeft: {
										if (itemValue == pivotValue) {
											if (~col != -4) {
												break compareLeft;
											}
											wasThinking2 = 0;
											if (!flowSwitch) {
												break compareLeft;
											}
										}
										// Ascending columns keep scanning while the item is below
										// the pivot, descending ones while it is above.
										if (~TileRenderer.flagBits[col] == -2 && pivotValue > itemValue
												|| ~TileRenderer.flagBits[col] == -1 && ~pivotValue > ~itemValue) {
											break;
										}
										wasThinking2 = 0;
										if (!flowSwitch) {
											break;
										}
									}
									col++;
									valBoolCol = true;
									continue;
								}
								if (col >= 4) {
									break;
								}
								valBoolCol = false;
							}
						} while (wasThinking2 != 0);
						// right > left: the two stopped elements are on the wrong sides and are
						// swapped before the next round.
						if (~right < ~left) {
							EntityQueue temp = items[left];
							items[left] = items[right];
							items[right] = temp;
							value = true;
							continue;
						}
						value = true;
						continue;
					}
					// Once right <= left, the ranges lo to right and right + 1 to hi are sorted
					// separately.
					if (~right >= ~left) {
						sortItems(lo, tag, items, right);
						sortItems(1 + right, 0, items, hi);
						break;
					}
					value = false;
				}
			}
			if (tag == 0) {
				return;
			}
			sortItems(-91, -77, null, -92);
		} catch (RuntimeException exception) {
			throw GameException.wrapException(exception, "r.A(" + lo + ',' + tag + ',' + (items != null ? "{...}" : "null") + ',' + hi + ')');
		}
	}
}
