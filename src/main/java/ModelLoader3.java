/**
 * Builds and caches composed models for a figure described by twelve tagged slot ids, five colour
 * indexes and a flag that selects alternate body parts and models. Each setter ends with
 * recomputeChecksum, so the checksum tracks the latest slots, indexes and flag and serves as the
 * cache key. loadModel builds a head model cached in PixelBlender.cache. loadCombinedModel builds
 * the full body cached in FrameLoader.pendingQueue, optionally swapping two slots taken from a
 * frame table, and both methods animate the result. A redirectSlot other than -1 hands both builds
 * to RedirectTypes.
 */
final class ModelLoader3 {
	/**
	 * Cache key kept by recomputeChecksum; it starts at 0, which recomputeChecksum treats as
	 * having no earlier entry to evict.
	 */
	private long checksum;
	/**
	 * Twelve entries whose low 30 bits hold the id; an entry with neither tag bit set is an empty
	 * slot that every build loop skips.
	 */
	private int[] slotIds;
	/**
	 * Five colour indexes; an index outside its palette row leaves that default colour unchanged.
	 */
	private int[] indexes;
	private int redirectSlot;
	/**
	 * Key of the last body model this loader stored in FrameLoader.pendingQueue, reused while
	 * parts are still loading.
	 */
	private long cachedKey;
	boolean flagged;
	final Camera3 loadModel(FrameTable frameTable, int frame, int seed) {
		try {
			lookupCount++;
			if(redirectSlot != -1) {
				return RedirectTypes.forId(false, redirectSlot).buildAlt(frame, frameTable, 0);
			}
			Camera3 model = (Camera3) PixelBlender.cache.get(checksum, (byte) 98);
			if(model == null) {
				boolean anyMissing = false;
				for(int slot = 0; slot < 12; slot++) {
					int slotId = slotIds[slot];
					// bit 30 selects a LocType entry, otherwise bit 31 selects a KitType entry
					if((0x40000000 & slotId) != 0) {
						if(!LocTypeList.get(127, slotId & 0x3fffffff).isAvailable(flagged, -82)) {
							anyMissing = true;
						}
					} else if((slotId & 0x80000000) != 0) {
						if(!KeyHolder.get(0x3fffffff & slotId, seed ^ 0x80000064).isHeadReady((byte) -8)) {
							anyMissing = true;
						}
					}
				}
				// Returning null before merging lets the caller retry later instead of caching a
				// model with parts missing.
				if(anyMissing) {
					return null;
				}
				ModelMerger[] parts = new ModelMerger[12];
				int count = 0;
				for(int slot = 0; slot < 12; slot++) {
					int slotId = slotIds[slot];
					if((slotId & 0x40000000) != 0) {
						ModelMerger part = LocTypeList.get(-38, 0x3fffffff & slotId).getHeadModel(-92, flagged);
						if(part != null) {
							parts[count++] = part;
						}
					} else if((slotId & 0x80000000) != 0) {
						ModelMerger part = KeyHolder.get(slotId & 0x3fffffff, seed ^ 0x80000064).getHeadModel(-17);
						if(part != null) {
							parts[count++] = part;
						}
					}
				}
				ModelMerger merged = new ModelMerger(parts, count);
				// Each index can recolour two defaults, one from the primary rows and one from the
				// short grid, and each only when the index falls inside that row.
				for(int i = 0; i < 5; i++) {
					if(indexes[i] < ModelType.primaryColors[i].length) {
						merged.recolor(Interpolator.primaryDefaults[i], ModelType.primaryColors[i][indexes[i]]);
					}
					if(indexes[i] < IntLookup.shortGrid[i].length) {
						merged.recolor(ColorDefaults.secondaryDefaults[i], IntLookup.shortGrid[i][indexes[i]]);
					}
				}
				model = merged.build(64, 768, -50, -10, -50);
				PixelBlender.cache.put(0, checksum, model);
			}
			// Animation runs after caching, so the cache holds the unanimated model.
			if(frameTable != null) {
				model = frameTable.animate(model, frame, (byte) 99);
			}
			if(seed != -2147483648) {
				loadCombinedModel(-21, 4, (byte) 123, null, null);
			}
			return model;
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex,
				"kg.C("
					+ (frameTable != null ? "{...}" : "null")
					+ ',' + frame + ','
					+ seed + ')');
		}
	}
	/**
	 * Drops the shared title, request and scratch references; flushDelay is set to -24 only when
	 * priority is above -48.
	 */
	public static void reset(int priority) {
		try {
			titleMessage = null;
			ModelLoader3.pendingRequest = null;
			if(priority > -48) {
				flushDelay = -24;
			}
			loadingTitle = null;
			scratch = null;
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex,
				   	"kg.G("
									+ priority + ')');
		}
	}
	// hashes the slots, colour indexes and the flag into the cache key
	private final void recomputeChecksum(byte count) {
		try {
			updateCount++;
			// The old key is kept so the stale body model can be evicted at the end.
			long prev = checksum;
			// Starts from all ones and folds in one byte per step: a table entry picked by the low
			// byte of the running value xor the input byte, xored with the running value shifted
			// right. Java masks int shift distances to five bits and long ones to six, so these
			// distances reduce to 24, 16, 8 and 0 for the slot bytes and to 8 for the running
			// value.
			checksum = -1L;
			long[] s = PathQueue.crcTable;
			// Each slot id adds four bytes, highest first; then each colour index adds its low
			// byte, and finally the flag adds 0 or 1.
			for(int i = 0; i < 12; i++) {
				checksum = s[(slotIds[i] >> -2127383528 ^ (int) checksum)
						& 0xff]
						^ checksum >>> -1077536888;
				checksum = s[(int) ((checksum ^ slotIds[i] >> 1511687568) & 0xffL)]
						^ checksum >>> 709634760;
				checksum = s[(int) ((checksum ^ slotIds[i] >> -1050760536) & 0xffL)]
						^ checksum >>> -1709558520;
				checksum = s[(int) ((checksum ^ slotIds[i]) & 0xffL)]
						^ checksum >>> -387500152;
			}
			for(int i = 0; i < 5; i++) {
				checksum = s[(int) ((checksum
						^ indexes[i]) & 0xffL)]
						^ checksum >>> 251576328;
			}
			if(count < 126) {
				loadModel(null, -95, -13);
			}
			checksum = s[(int) ((checksum ^ (flagged ? 1 : 0)) & 0xffL)]
					^ checksum >>> 1977727368;
			// ~prev != -1 holds exactly when prev is not 0, so the first computation evicts
			// nothing, and an unchanged key keeps its cached body model.
			if(~prev != -1L && prev != checksum) {
				FrameLoader.pendingQueue.remove(73, prev);
			}
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex, 
					"kg.E(" + count + ')');
		}
	}
	/**
	 * Visits index 2047 first, then the first Camera.entryCount entries of GameUi.lookupTable, and
	 * updates the PathWalker at each index when one is present.
	 */
	static final void flushPending(byte priority) {
		try {
			if(priority >= -87) {
				flushPending((byte) -43);
			}
			drawCount++;
			for(int i = -1; Camera.entryCount > i; i++) {
				int tileId = 2047;
				if(i != -1) {
					tileId = GameUi.lookupTable[i];
				}
				PathWalker walker = ModelHolder.walkers[tileId];
				if(walker != null) {
					WalkerUpdater.update((byte) 111, walker, walker.tileScale);
				}
			}
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex,
				"kg.I(" + priority
					+ ')');
		}
	}
	/**
	 * Does nothing unless guard is -13. The arrays are stored by reference, so later writes by the
	 * caller change this state without refreshing the checksum.
	 */
	final void setSlots(boolean flagged, int guard, int[] indexes, int redirectSlot, int[] slotIds) {
		try {
			setSlotsCount++;
			if(guard != -13) {
				return;
			}
			// With no slots given, fills a default figure: for each of seven body parts, offset by
			// 7 when flagged, the first non-hidden KitType with that bodyPart goes to
			// slotOrder[slot] with the top bit; the other five slots stay 0.
			if(slotIds == null) {
				slotIds = new int[12];
				for(int slot = 0; slot < 7; slot++) {
					for(int id = 0; LoadScreen.typeCount > id; id++) {
						KitType component = KeyHolder.get(id, 100);
						if(component != null && !component.hidden
								&& component.bodyPart == slot
										+ (flagged ? 7 : 0)) {
							slotIds[IntUtil.slotOrder[slot]] = BitMath
									.orBits(id, -2147483648);
							break;
						}
					}
				}
			}
			this.slotIds = slotIds;
			this.indexes = indexes;
			this.flagged = flagged;
			this.redirectSlot = redirectSlot;
			// The key must be recomputed after the slots, indexes and flag are all set, because it
			// hashes each of them.
			recomputeChecksum((byte) 127);
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex,
				"kg.J(" + flagged + ','
					+ guard + ','
					+ (indexes != null ? "{...}" : "null")
						+ ','
					+ redirectSlot + ','
					+ (slotIds != null ? "{...}" : "null")
						+ ')');
		}
	}
	/**
	 * Stores the KitType id, not value, at slotOrder[slot]; value only decides the early return,
	 * and an id with no KitType leaves the slot unchanged.
	 */
	final void setSlot(int id, int value, int slot) {
		try {
			slotSetCount++;
			int index = IntUtil.slotOrder[slot];
			if(value == ~slotIds[index]) {
				return;
			}
			KitType loader = KeyHolder.get(id, 100);
			if(loader == null) {
				return;
			}
			slotIds[index] = BitMath.orBits(id, -2147483648);
			recomputeChecksum((byte) 127);
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex, 
					"kg.D(" + id
									+ ','
									+ value + ','
									+ slot + ')');
		}
	}
	final void setFlag(boolean keepPending, boolean flagged) {
		try {
			if(!keepPending) {
				ModelLoader3.pendingRequest = null;
			}
			this.flagged = flagged;
			flagCount++;
			recomputeChecksum((byte) 127);
		} catch(RuntimeException ex) {
			throw GameException
					.wrapException(
						ex,
						"kg.F(" + keepPending + ','
							+ flagged + ')');
		}
	}
	final void setSlotValue(int slot, int value, byte tag) {
		try {
			if(tag != -101) {
				titleMessage = null;
			}
			indexes[slot] = value;
			recomputeChecksum((byte) 127);
			slotWriteCount++;
		} catch(RuntimeException ex) {
			throw GameException
					.wrapException(
						ex,
						"kg.H(" + slot + ',' + value
							+ ',' + tag + ')');
		}
	}
	/**
	 * After five-bit masking of the int shifts, the result equals (slotIds[11] << 5) + slotIds[1]
	 * + (indexes[0] << 25) + (indexes[4] << 20) + (slotIds[0] << 15) + (slotIds[8] << 10),
	 * wrapping on overflow. With a redirect, a constant is added to the redirect type's cacheKey
	 * instead.
	 */
	final int computeHash(int salt) {
		try {
			getCalls++;
			if(salt != 64) {
				checksum = -29L;
			}
			if(redirectSlot == -1) {
				return ((slotIds[11] << -1963630107)
						+ slotIds[1]
						+ ((indexes[0] << -1146436327)
								- (-(indexes[4] << -1409223788)
										+ -(slotIds[0] << 74915631)
										- (slotIds[8] << 1103577610))));
			}
			return 305419896 + RedirectTypes.forId(false, redirectSlot).cacheKey;
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex,
				"kg.A(" + salt + ')');
		}
	}
	final Camera3 loadCombinedModel(int first, int second, byte key, FrameTable tableA, FrameTable tableB) {
		try {
			composeCount++;
			if(redirectSlot != -1) {
				return RedirectTypes.forId(false, redirectSlot).buildModel(tableB, key ^ 0xffffffc8, first, second, tableA);
			}
			if(key != -52) {
				indexes = null;
			}
			// sum differs from the checksum only when tableB overrides a slot, so state without
			// overrides shares one cache entry.
			long sum = checksum;
			int[] ids = slotIds;
			// Overrides work on a copy so the stored slots stay untouched; slot 5 takes the shield
			// override and slot 3 the weapon override.
			if (tableB != null && (tableB.shieldOverride >= 0 || tableB.weaponOverride >= 0)) {
				ids = new int[12];
				for(int slot = 0; slot < 12; slot++) {
					ids[slot] = slotIds[slot];
				}
				if (tableB.shieldOverride >= 0) {
					// 65535 empties the slot. The shield change goes into the upper 32 bits of
					// sum, because the long shift masks to 32, and the weapon change goes into the
					// lower 32 bits. Emptying the shield, for example, gives checksum ^
					// 0xFFFFFFFF00000000.
					if (tableB.shieldOverride != 65535) {
						ids[5] = BitMath.orBits(1073741824, tableB.shieldOverride);
						sum ^= (long) ids[5] << 724849568;
					} else {
						ids[5] = 0;
						sum ^= -4294967296L;
					}
				}
				if (tableB.weaponOverride >= 0) {
					if (tableB.weaponOverride != 65535) {
						ids[3] = BitMath.orBits(1073741824, tableB.weaponOverride);
						sum ^= ids[3];
					} else {
						ids[3] = 0;
						sum ^= 4294967295L;
					}
				}
			}
			Camera3 model = (Camera3) FrameLoader.pendingQueue.get(sum, (byte) 125);
			if(model == null) {
				boolean anyMissing = false;
				for(int slot = 0; slot < 12; slot++) {
					int slotId = ids[slot];
					if((0x40000000 & slotId) != 0) {
						if(!LocTypeList.get(127, slotId & 0x3fffffff)
								.isBodyReady(key - 9886, flagged)) {
							anyMissing = true;
						}
					} else if((slotId & 0x80000000) != 0) {
						if(!KeyHolder.get(0x3fffffff & slotId, key + 152).isBodyReady(true)) {
							anyMissing = true;
						}
					}
				}
				// While any part is still loading, the last model this loader built is reused if
				// it is still cached; null is returned only when there is none.
				if(anyMissing) {
					if(cachedKey != -1L) {
						model = (Camera3) FrameLoader.pendingQueue.get(cachedKey, (byte) 115);
					}
					if(model == null) {
						return null;
					}
				}
				// Reached with a model only on the fallback path, which is neither rebuilt nor
				// cached again.
				if(model == null) {
					ModelMerger[] parts = new ModelMerger[12];
					int count = 0;
					for(int slot = 0; slot < 12; slot++) {
						int slotId = ids[slot];
						if((slotId & 0x40000000) != 0) {
							ModelMerger part = LocTypeList.get(117, slotId & 0x3fffffff).buildFrameModel((byte) 117, flagged);
							if(part != null) {
								parts[count++] = part;
							}
						} else if((slotId & 0x80000000) != 0) {
							ModelMerger part = KeyHolder.get(slotId & 0x3fffffff, key + 152).getBodyModel(-6);
							if(part != null) {
								parts[count++] = part;
							}
						}
					}
					// When slot 0 is a LocType with a models table, row k holds x, y, z offsets
					// and x, y, z rotations applied to parts[k + 1].
					int id = ids[0];
					if ((id & 0x40000000) != 0) {
						LocType loc = LocTypeList.get(-25, id & 0x3fffffff);
						if (loc.models != null) {
							for (int k = 0; k < loc.models.length; k++) {
								int x = loc.models[k][0];
								int y = loc.models[k][1];
								int z = loc.models[k][2];
								int rx = loc.models[k][3];
								int ry = loc.models[k][4];
								int rz = loc.models[k][5];
								parts[k + 1].translate(x, y, z);
								parts[k + 1].rotate(rx, ry, rz);
							}
						}
					}
					ModelMerger merged = new ModelMerger(parts, count);
					for(int i = 0; i < 5; i++) {
						if(indexes[i] < ModelType.primaryColors[i].length) {
							merged.recolor(Interpolator.primaryDefaults[i], ModelType.primaryColors[i][indexes[i]]);
						}
						if(indexes[i] < IntLookup.shortGrid[i].length) {
							merged.recolor(ColorDefaults.secondaryDefaults[i], IntLookup.shortGrid[i][indexes[i]]);
						}
					}
					model = merged.build(64, 850, -30, -50, -30);
					// Recording the key makes this model the fallback for later calls that meet a
					// loading part.
					FrameLoader.pendingQueue.put(0, sum, model);
					cachedKey = sum;
				}
			}
			// With both tables, tableB at frame first is blended with tableA at frame second; a
			// single table animates with its own frame argument.
			if(tableB != null || tableA != null) {
				if(tableB != null && tableA != null) {
					return tableB.applyBlended(tableA, second, model, -125, first);
				}
				if(tableB != null) {
					return tableB.animate(model, first, (byte) -12);
				}
				return tableA.animate(model, second, (byte) -12);
			} else {
				return model;
			}
		} catch(RuntimeException ex) {
			throw GameException.wrapException(ex,
				"kg.B(" + first + ','
									+ second + ','
									+ key + ','
									+ (tableA != null ? "{...}" : "null")
									+ ','
									+ (tableB != null ? "{...}" : "null")
									+ ')');
		}
	}
	public ModelLoader3() {}
	static int lookupCount;
	static int crossCycle;
	static int updateCount;
	static int frameCount = 0;
	static int getCalls;
	static int setSlotsCount;
	static int slotSetCount;
	static int drawCount;
	static int flagCount;
	static int slotWriteCount;
	static int composeCount;
	static Actor pendingRequest;
	static int reserve;
	static int mode;
	static int flushDelay = 0;
	private static GameException titleMessage = StringDecoder.encodeString((byte) 86, "Loading title screen )2 ");
	/**
	 * Starts as the same object as titleMessage; reset clears both.
	 */
	static GameException loadingTitle = titleMessage;
	static int[] scratch = new int[25];
}
