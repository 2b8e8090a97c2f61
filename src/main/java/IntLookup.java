/**
 * Maps integer keys back to their positions in the array they came from, using an open-addressing
 * hash table with linear probing, and also holds a set of loosely related static helpers and
 * fields. The constructor builds the table once and find only reads it, so an instance does not
 * change after construction. The static helpers load sprite groups, resources and palette packages
 * from archives, draw a byte mask as one colour into an int pixel buffer, and look values up in a
 * cached set, bumping static counters as they go. Every method rethrows any RuntimeException that
 * escapes it as a GameException tagged with its arguments, and reset clears the static references.
 */
final class IntLookup {
	static GameException warningText = StringDecoder
			.encodeString((byte) 86, "Ihr Spielkonto wird bereits benutzt)3");

	static BitReader activeBuffer;

	static int pickCount = 0;
	static int latestPulse;

	/**
	 * Slot s is stored as a pair, with the key at 2s and its array index at 2s+1. An index of -1
	 * marks an empty slot, so a key of -1 can still be stored.
	 */
	private int[] hashTable;

	static int fetchCount;

	static GameException debugText = StringDecoder.encodeString((byte) 86,
			"rect_debug=");

	static int noIndex = -1;

	static int decodeCount;

	static Tile[] tiles;

	static int drawCount;

	static long[] timestamps = new long[200];

	static int hitCount;

	static int lookupCount;

	static int loadCount;

	static int cullCount;

	static int probeCount;

	/**
	 * Shaded recolour targets of the five player colour slots, by colour index.
	 */
	static short[][] shortGrid = { { 8596, 4746, 10546, 0 }, { 29352, 798, 15006, 11058 }, { 21022, 32148, 20, 25118 },
			{ 5386, 0, 10644, 30986 }, { 6726, 6578, 5662, 7504 } };

	static int tempCount;

	static int state = 0;

	static int checkCount;

	/**
	 * Drops the static references so they can be collected. Afterwards shortGrid, tiles,
	 * timestamps and the text fields are null, and any later indexing of those arrays throws
	 * NullPointerException.
	 */
	public static void reset(int i) {
		try {
			debugText = null;
			activeBuffer = null;
			if (i != 0) {
				mixBits(56, (byte) 21);
			}
			shortGrid = null;
			warningText = null;
			IntLookup.tiles = null;
			timestamps = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "nf.B(" + i
					+ ')');
		}
	}

	IntLookup(int[] is) {
		try {
			// Open-addressing table of (key, index) pairs with a power-of-two slot count.
			int i = 1;
			// The shift amount is taken mod 32, so this is is.length >> 1. The loop stops at the
			// smallest power of two above 1.5 times the key count, which keeps the table under
			// two-thirds full; for 5 keys the bound is 7 and i ends at 8, giving a 16-int table.
			while (i <= is.length + (is.length >> -890753855))
				i <<= 1;
			hashTable = new int[i + i];
			// Every index entry must start at -1, because both insertion and find treat -1 there
			// as an empty slot.
			for (int index = 0; index < i + i; index++)
				hashTable[index] = -1;
			for (int valueIndex = 0; valueIndex < is.length; valueIndex++) {
				// Masking with i - 1 takes the home slot from the key's low bits, which also keeps
				// negative keys in range.
				int slot = ((i - 1)
						& is[valueIndex]);
				// Steps to the next slot, wrapping at the end, until a free one turns up; there
				// are always more slots than keys, so the search ends.
				while (hashTable[slot + slot + 1] != -1)
					slot = (slot + 1) & i - 1;
				// A repeated key is stored again further along its probe chain, so find returns
				// the index of its first occurrence in the array.
				hashTable[slot + slot] = is[valueIndex];
				hashTable[slot + slot + 1] = valueIndex;
			}

		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					(new StringBuffer("nf.<init>(")).append(is != null ? "{...}"
							: "null").append(')').toString());
		}
	}

	final int find(int guard, int key) {
		try {
			// Divides by zero for unexpected guard values.
			int guardCheck = 3 / ((guard - -52) / 57);
			probeCount++;
			// The shift reduces to >> 1, so mask is the slot count minus one and matches the
			// constructor's i - 1.
			int mask = -1 + (hashTable.length >> 1713804929);
			int slot = mask & key;
			for (;;) {
				int value = hashTable[slot + slot + 1];
				// ~value == 0 means value is -1, the empty marker. Reaching an empty slot ends the
				// chain, so the key is absent.
				if (~value == 0)
					return -1;
				if (key == hashTable[slot + slot])
					return value;
				slot = (slot + 1) & mask;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, //
					new StringBuffer("nf.F(").append(guard).append(',').append(key).append(')') //
					.toString());
		}
	}

	/**
	 * With guard -122 it counts a hit and returns i >>> 10, since the shift amount is taken mod
	 * 32; for example, i = 4096 gives 4. Any other guard returns 24.
	 */
	static final int mixBits(int i, byte guard) {
		try {
			if (guard == -122) {
				hitCount++;
				return i >>> -1574356086;
			}
			return 24;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "nf.H(" + i
					+ ',' + guard + ')');
		}
	}

	/**
	 * Asks SpriteLoader to load from the archive, passing the arguments in the order file, group,
	 * src. Returns null when that reports failure; otherwise returns what Component2.createRegions
	 * builds.
	 */
	static final Sprite[] loadSpriteGroup(Archive Archive,//
			int src, int group, int file) {
		try {
			fetchCount++;
			if (!SpriteLoader.load(Archive, file, group, src))
				return null;
			return Component2.createRegions(-16037);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, //
					new StringBuffer("nf.A(") //
							.append(Archive != null ? "{...}" : "null") //
							.append(',').append(src)//
							.append(',').append(group) //
							.append(',').append(file) //
							.append(')').toString());
		}
	}

	// Writes color wherever the source mask byte is non-zero, unrolled by four.
	static final void expandRows(int gate, int srcStride, int[] out, int srcPos, int dstPos, int dstStride, int rowCount, int color, byte[] data, int j) {
		boolean controlFlag = client.controlFlag;
		try {
			drawCount++;
			// The shift reduces to >> 2, so each row splits into width / 4 groups of four plus
			// width % 4 leftover bytes. Both are kept as negative counters that climb to zero;
			// width 10 gives quads -2 and j -2.
			int quads = -(j >> 1215642274);
			j = -(j & 3);
			// rowCounter likewise counts up from -rowCount, so a rowCount of zero or less draws
			// nothing.
			int rowCounter = -rowCount;
			int phase;
			// With client.controlFlag false the loop starts in phase 1, which only checks the row
			// counter and then switches to phase 0 to draw a row.
			if (gate >= -80) {
				loadSpriteGroup(null, 118, -100, 52);
				if (controlFlag) {
					phase = 0;
				} else {
					phase = 1;
				}
			} else {
				phase = 1;
			}
			rows: for (;;) {
				if (phase == 0) {
					int quadIndex = quads;
					int quadPhase;
					if (controlFlag) {
						quadPhase = 0;
					} else {
						quadPhase = 1;
					}
					for (;;) {
						if (quadPhase != 0) {
							// ~quadIndex <= -1 is quadIndex >= 0, meaning all groups of four are
							// done and the leftover bytes come next.
							if (~quadIndex <= -1) {
								int remaining = j;
								int remPhase;
								if (controlFlag) {
									remPhase = 0;
								} else {
									remPhase = 1;
								}
								for (;;) {
									if (remPhase != 0) {
										// At the end of a row, srcStride and dstStride are added
										// past the width already consumed, moving both positions
										// to the start of the next row.
										if (remaining >= 0) {
											dstPos += dstStride;
											srcPos += srcStride;
											rowCounter++;
											phase = 1;
											continue rows;
										}
										remPhase = 0;
									} else {
										// With controlFlag false, a zero byte only advances dstPos
										// and leaves that pixel unchanged, so zero acts as
										// transparent.
										if (data[srcPos++] != 0) {
											out[dstPos++] = color;
											if (controlFlag) {
												dstPos++;
											}
										} else {
											dstPos++;
										}
										remaining++;
										remPhase = 1;
									}
								}
							}
							quadPhase = 0;
						} else {
							if (data[srcPos++] == 0) {
								dstPos++;
								if (controlFlag) {
									out[dstPos++] = color;
								}
							} else {
								out[dstPos++] = color;
							}
							if (data[srcPos++] == 0) {
								dstPos++;
								if (controlFlag) {
									out[dstPos++] = color;
								}
							} else {
								out[dstPos++] = color;
							}
							if (data[srcPos++] != 0) {
								out[dstPos++] = color;
								if (controlFlag) {
									dstPos++;
								}
							} else {
								dstPos++;
							}
							// -1 == ~x tests x == 0, the same zero check as the other three steps
							// written another way.
							if (-1 == ~data[srcPos++]) {
								dstPos++;
								if (controlFlag) {
									out[dstPos++] = color;
								}
							} else {
								out[dstPos++] = color;
							}
							quadIndex++;
							quadPhase = 1;
						}
					}
				}
				// Reached after each finished row through continue rows with phase 1; the loop
				// ends once rowCount rows are drawn.
				if (rowCounter >= 0) {
					break;
				}
				phase = 0;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, //
					new StringBuffer("nf.I(").append(gate).append(',').append(srcStride).append(',').append(out != null ? "{...}" : "null") //
							.append(',').append(srcPos).append(',').append(dstPos) //
							.append(',').append(dstStride).append(',').append(rowCount).append(',').append(color) //
							.append(',').append(data != null ? "{...}" : "null").append(',').append(j).append(')') //
							.toString());
		}
	}

	/**
	 * Resolves NAME_B to an index in indexArchive, then NAME_A to a slot within that index, and
	 * returns Camera.loadCoords given both values and both archives. A guard of 83 or less also
	 * makes a loadSpriteGroup call whose result is ignored.
	 */
	static final PathCoords openResource(Archive Archive,//
			GameException NAME_A, //
			Archive indexArchive, //
			byte guard, //
			GameException NAME_B) {
		try {
			loadCount++;
			int index = indexArchive.readIndex(102, NAME_B);
			if (guard <= 83) {
				loadSpriteGroup(null, 64, -88, 39);
			}
			return Camera.loadCoords(indexArchive, 21095,
					indexArchive.readSlot(NAME_A, -121, index), index, Archive);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,//
					new StringBuffer("nf.D(").append(//
							Archive != null ? "{...}" : "null") //
							.append(',').append(NAME_A != null ? "{...}" : "null")//
							.append(',').append(indexArchive != null ? "{...}" : "null")//
							.append(',').append(guard) //
							.append(',').append(NAME_B != null ? "{...}" : "null")//
							.append(')').toString());
		}
	}

	/**
	 * Returns -112 straight away when flag is set, without counting. Otherwise ~length ==
	 * -16711936 holds only for length 0xFF00FF, which maps to -1, and every other value goes
	 * through ColorConverter.convert(length, 4).
	 */
	static final int computeSetting(boolean flag, int length) {
		try {
			if (flag)
				return -112;
			checkCount++;
			if (~length == -16711936)
				return -1;
			return ColorConverter.convert(length, 4);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,//
					new StringBuffer("nf.G(").append(flag).append(',')
							.append(length).append(')').toString());
		}
	}

	/**
	 * Checks that every file of group id in Archive is present, and that the file each one names
	 * in dataArchive is present too. Only then does it build a Palette from both archives; it
	 * returns null if anything is missing or the Palette constructor throws.
	 */
	static final Palette buildPackage(byte guard,//
			int id,//
			Archive Archive,//
			boolean bool,//
			Archive dataArchive) {
		boolean controlFlag = client.controlFlag;
		try {
			decodeCount++;
			if (guard <= 14)
				lookupValue(-95, -65, 115);
			// complete is cleared by any missing file, but the loop keeps going, so every entry is
			// requested before the result is decided.
			boolean complete = true;
			int[] files = Archive.getIndices(id,//
					false);
			int i = 0;
			int phase;
			if (controlFlag) {
				phase = 0;
			} else {
				phase = 1;
			}
			// With controlFlag false, phase 1 tests for the end of the list and phase 0 handles
			// files[i]; an empty list goes straight to building the Palette.
			for (;;) {
				if (phase != 0) {
					if (i >= files.length) {
						if (!complete)
							return null;
						try {
							return new Palette(Archive,
									dataArchive, id,
									bool);
						} catch (Exception exception) {
							return null;
						}
					}
					phase = 0;
					continue;
				}
				byte[] palette = Archive.getFileBytes(files[i], 15059, id);
				check: {
					if (palette == null) {
						complete = false;
						if (!controlFlag)
							break check;
					}
					// The first two bytes form an unsigned big-endian 16-bit key, since the shift
					// reduces to << 8; bytes 0x01 and 0x2C give 300. A file shorter than two bytes
					// throws here and is rewrapped.
					int key = (0xff00 & palette[0] << -1110551928)//
							| palette[1] & 0xff;
					byte[] map;
					// bool picks the argument layout. When false, the key goes in the third
					// position and 0 in the first, the same shape used for id above; when true,
					// the two are swapped.
					if (!bool) {
						map = dataArchive.getFileBytes(//
								0, 15059, key);
						if (controlFlag) {
							map = dataArchive.getFileBytes(key, 15059,
									0);
						}
					} else
						map = dataArchive.getFileBytes(key,
								15059, 0);
					if (map == null)
						complete = false;
				}
				i++;
				phase = 1;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					new StringBuffer("nf.E(").append(guard).append(',')
							.append(id).append(',')
							.append(Archive != null ? "{...}" : "null")
							.append(',').append(bool).append(',')
							.append(dataArchive != null ? "{...}" : "null")
							.append(')')
							.toString());
		}
	}

	/**
	 * Returns values[index] of the ObjectSet cached under key in Minimap.spriteCache, or -1 when
	 * there is no set or index is out of range. Any check other than -1 returns -93, though only
	 * after the cache lookup.
	 */
	static final int lookupValue(int index, int check, int key) {
		try {
			lookupCount++;
			ObjectSet set = (ObjectSet) Minimap.spriteCache.get((byte) -91, key);
			if (check != -1)
				return -93;
			if (set == null)
				return -1;
			// ~index <= ~length is index >= length, so valid indices run from 0 to length - 1.
			if (index < 0 || ~index <= ~set.values.length)
				return -1;
			return set.values[index];
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, //
					new StringBuffer("nf.C(") //
							.append(index).append(',').append(check) //
							.append(',').append(key) //
							.append(')').toString());
		}
	}
}
