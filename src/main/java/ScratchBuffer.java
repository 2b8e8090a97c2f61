/**
 * Holds shared static state and helpers: a table of low-bit masks built at class load, two string
 * values from StringDecoder, and counters that several methods bump. decodeMapRegions parses a
 * byte stream of 64x64 regions into Floor.underlays and LocDefinition.tileFlagGrid. decodeState
 * unpacks a long key, looked up for an EntityState's layer, into that state's previous fields.
 * scaleForDisplay turns Camera.targetZoom into a percentage. Each instance keeps a bufferSize, set
 * by the constructor or by readSettings, which getRow hands to ArrayUtil.fill when it refills a
 * row from rowCache.
 */
final class ScratchBuffer extends Component2 {
	static int rateCount;
	static int updateCount;
	private int bufferSize = 4096;
	/**
	 * Must be allocated here, before the static block below fills it, since static initializers
	 * run in source order.
	 */
	static int[] powersOfTwo = new int[32];
	static int spareCount = 0;
	static int mapLoads = 0;
	static int loadCount = 0;
	static int pendingCount = 0;

	/**
	 * Drops the mask table and both strings; any b other than 59 also runs scaleForDisplay once,
	 * and since its result is discarded the only visible effect is a tickCount bump.
	 */
	public static void reset(byte b) {
		try {
			tagText = null;
			powersOfTwo = null;
			highlightTag = null;
			if (b == 59) {
			} else {
				scaleForDisplay(-33);
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("ke.C(").append(b).append(')').toString());
		}
	}

	/**
	 * Maps Camera.targetZoom to a percentage; scales 3.0 and 4.0 give 37 and 50 whatever i is,
	 * other scales give 95 unless i is 16493.
	 */
	static final int scaleForDisplay(int i) {
		try {
			// Counted on every call, including the early returns.
			tickCount++;
			if (Camera.targetZoom == 3.0)
				return 37;
			if (Camera.targetZoom == 4.0)
				return 50;
			if (i != 16493)
				return 95;
			// Reached only when i is 16493 and the zoom is neither 3.0 nor 4.0: 6.0 gives 75,
			// anything else 100.
			if (Camera.targetZoom == 6.0)
				return 75;
			return 100;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("ke.B(").append(i).append(')').toString());
		}
	}

	final void readSettings(BitReader reader, int sizeCode, int token) {
		try {
			// Any token other than 1000 clears the shared tagText.
			if (token != 1000)
				tagText = null;
			// ~sizeCode == -1 holds only for sizeCode 0, and only then is a byte read; the shift
			// count masks to 12, so the byte maps onto 0..4096, e.g. 255 gives 4096 and 128 gives
			// 524288/255 = 2056.
			if (~sizeCode == -1)
				bufferSize = (reader.readUnsignedByte(-1797813752) << 1549979244) / 255;
			updateCount++;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("ke.A(").append(reader != null ? "{...}" : "null").append(',').append(sizeCode).append(',').append(token).append(')').toString());
		}
	}

	/**
	 * Only the no-argument constructor calls this, so instances start with 4096.
	 */
	private ScratchBuffer(int size) {
		super(0, true);
		try {
			bufferSize = size;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("ke.<init>(").append(size).append(')').toString());
		}
	}

	public ScratchBuffer() {
		this(4096);
	}

	/**
	 * The row is fetched and loadCount bumped before mode is checked, so a nonzero mode still
	 * touches the cache but returns null.
	 */
	final int[] getRow(int mode, int length) {
		try {
			int[] temp = rowCache.getRow(length, (byte) -127);
			loadCount++;
			if (mode != 0)
				return null;

			// Refill the row only when the cache flags it
			if (rowCache.dirty) {
				ArrayUtil.fill(temp, 0, TextureDims.width, bufferSize);
			}
			return temp;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("ke.E(").append(mode).append(',').append(length).append(')').toString());
		}
	}

	/**
	 * Looks up a key for the state's plane and tile in the store picked by layer 0 to 3 (~layer ==
	 * -2 means layer 1, -3 == ~layer means layer 2); any other layer leaves the key 0.
	 */
	static final void decodeState(int mode, EntityState state) {
		try {
			long l = 0L;
			++callCount;
			int level = 0;
			if (state.layer == 0) {
				l = client.getWallTag(state.plane, state.x, state.y);
			}
			if (-2 == ~state.layer) {
				l = ModelRegistry.findKey(state.plane, state.x, state.y);
			}
			if (-3 == ~state.layer) {
				l = GroundIndex.findKey(state.plane, state.x, state.y);
			}
			if (state.layer == 3) {
				l = GameUi.getLayerValue(state.plane, state.x, state.y);
			}
			// Any mode but -21619 stops here, leaving the previous fields unchanged.
			if (mode != -21619)
				return;
			int value = -1;
			int group = 0;
			if (l != 0L) {
				// Unpack the value, level and group bits from the key
				value = 2147483647 & (int) (l >>> -1627466144);
				level = 31 & (int) l >> 1585235150;
				group = 3 & (int) l >> 1173897204;
			}
			state.previousRotation = group;
			state.previousType = level;
			state.previousId = value;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("ke.G(").append(mode).append(',').append(state != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Reads records until bs is used up: two bytes giving the region's column and row in 64-tile
	 * units, then 4096 tile entries, each a flags byte followed by a mode byte only when flags is
	 * nonzero. An empty array returns at once after bumping mapLoads. With client.flowToggle
	 * false, each state variable makes a loop run its test before its body.
	 */
	static final void decodeMapRegions(int i, byte[] bs) {
		boolean debugToggle = client.flowToggle;
		try {
			int offset = 0;
			int state;
			if (i != 23095) {
				tagText = null;
				if (debugToggle) {
					state = 0;
				} else {
					state = 1;
				}
			} else {
				state = 1;
			}
			outer: while (true) {
				if (state == 0) {
					// E.g. byte 50 with MapBounds.originX 3136 gives mapX 64, which later becomes
					// id 1.
					int mapX = 64 * (0xFF & bs[offset++]) + -MapBounds.originX;
					int mapY = -MapOrigin.originY + (0xFF & bs[offset++]) * 64;
					// Regions outside the loaded area are skipped
					if (~mapX >= -1 || ~mapY >= -1 || MapSize.width <= mapX - -64 || PathWalker.viewHeight <= 64 + mapY) {
						int count = -4096;
						int skipState;
						if (debugToggle) {
							skipState = 0;
						} else {
							skipState = 1;
						}
						while (true) {
							if (skipState != 0) {
								if (count >= 0) {
									if (debugToggle) {
										break;
									}
									state = 1;
									continue outer;
								}
								skipState = 0;
							} else {
								if (bs[offset++] != 0) {
									offset++;
								}
								count++;
								skipState = 1;
							}
						}
					}
					// Shift counts mask to 6, so id is mapX / 64 and chunkY is (viewHeight - mapY
					// - 1) >> 6, counting regions from the top; e.g. viewHeight 192 and mapY 64
					// give chunkY 1.
					int id = mapX >> 580585702;
					int chunkY = -1 + (-mapY + PathWalker.viewHeight) >> -7924122;
					int x = 0;
					int columnState;
					if (debugToggle) {
						columnState = 0;
					} else {
						columnState = 1;
					}
					while (true) {
						if (columnState != 0) {
							if (~x <= -65) {
								state = 1;
								continue outer;
							}
							columnState = 0;
							continue;
						}
						// Entries run column by column; within a column y from -64 to -1 maps to
						// row 63 down to 0, so the index -(y+1)*64 + x peaks at 4095, inside the
						// 4096-byte arrays.
						int y = -64;
						int rowState;
						if (debugToggle) {
							rowState = 0;
						} else {
							rowState = 1;
						}
						while (true) {
							if (rowState != 0) {
								if (~y <= -1) {
									x++;
									columnState = 1;
									break;
								}
								rowState = 0;
								continue;
							}
							byte flags = bs[offset++];
							if (0 != flags) {
								// A region's arrays are created only on its first nonzero entry,
								// so regions without any stay null.
								if (Floor.underlays[id][chunkY] == null)
									Floor.underlays[id][chunkY] = new byte[4096];
								Floor.underlays[id][chunkY][(-(y + 1) << 1406525158) + x] = flags;
								byte tileMode = bs[offset++];
								if (LocDefinition.tileFlagGrid[id][chunkY] == null)
									LocDefinition.tileFlagGrid[id][chunkY] = new byte[4096];
								LocDefinition.tileFlagGrid[id][chunkY][(-(1 + y) << 305529030) - -x] = tileMode;
							}
							y++;
							rowState = 1;
						}
					}
				}
				if (offset >= bs.length) {
					mapLoads++;
					return;
				}
				state = 0;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("ke.F(").append(i).append(',').append(bs != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Bumped by each decodeState call, before its mode check.
	 */
	static int callCount;

	static int tickCount;

	static {
		int l = 2;
		// Fills i 0..31 with 2^(i+1)-1 (1, 3, 7, ...); at i 30 l has wrapped to Integer.MIN_VALUE,
		// giving Integer.MAX_VALUE, and at i 31 l is 0, giving -1 with all 32 bits set.
		for (int i = 0; ~i > -33; i++) {
			powersOfTwo[i] = -1 + l;
			l += l;
		}
	}

	static GameException tagText = StringDecoder.encodeString((byte) 86, "(U4");

	static GameException highlightTag = StringDecoder.encodeString((byte) 86, " <col=ffff00>");
}
