/**
 * Holds the index of a packed file archive and serves its files on demand. loadArchive parses the
 * index, and every later call depends on it: it fills, per group, the file count, the file ids,
 * checksums, revisions and, when the index carries them, name tables. Lookups validate with
 * isValidSlot or isInRange, then go through getFile, getFileData or getFileBytes to decodeFile.
 * decodeFile turns a group's packed blob into per-file entries and caches them in slotData. When a
 * blob is missing, the overridable reset hook is called and the blob is checked again. Static
 * counters record how often each method runs, and some static labels and a frame-animation tick
 * are kept alongside.
 */
abstract class Archive {
	final byte[] getData(int index, int unused) {
		try {
			getDataCalls++;
			// ~x == -2 means x == 1, so this branch covers an archive with exactly one group,
			// where index is taken as the file id inside group 0.
			if (~slotSizes.length == -2) {
				return getFile(index, 0, 0);
			}
			if (!isValidSlot(index, -1)) {
				return null;
			}
			// A group with exactly one file slot returns that file. Any other group has no single
			// answer, so the call ends in the RuntimeException below, wrapped with the arguments.
			if (~slotSizes[index] == -2) {
				return getFile(0, 0, index);
			}
			if (unused != 18808) {
				clearBuffers(false, false, (byte) 91);
			}
			throw new RuntimeException();
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.HA(" + index + ',' + unused + ')'));
		}
	}

	Archive(boolean loadAtOnce, boolean storeRaw) {
		try {
			this.loadAtOnce = loadAtOnce;
			this.storeRaw = storeRaw;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.<init>(" + loadAtOnce + ',' + storeRaw + ')'));
		}
	}

	final boolean isFullyLoaded(byte check) {
		boolean bool = client.flowFlag;
		try {
			fullyLoadedCalls++;
			boolean flag = true;
			int j;
			if (bool) {
				j = 0;
			} else {
				j = 1;
			}
			int i = 0;
			// The loop checks the condition before each pass only when flowFlag is clear.
			// Otherwise the first pass runs before the bound is tested.
			for (/**/; j == 0 || i < slotIds.length; j = 1) {
				int groupId = slotIds[i];
				// A missing blob gets one reset call and is then checked again. The result stays
				// false if any listed group is still absent after that.
				if (slotBlobs[groupId] == null) {
					reset(false, groupId);
					if (slotBlobs[groupId] == null) {
						flag = false;
					}
				}
				i++;
			}
			// Any check other than -13 drops the whole blob table, so later calls that index
			// slotBlobs would fail.
			if (check != -13) {
				slotBlobs = null;
			}
			return flag;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.NA(" + check + ')'));
		}
	}

	final void prefetch(int tick, GameException key) {
		try {
			readIndexCalls++;
			// For tick -1 this mask gives -1 ^ 0xffffffcf = 0x30 = 48, the same argument the other
			// name lookups pass to toLowerCase.
			key = key.toLowerCase(tick ^ 0xffffffcf);
			int id = stateReader.find(64, key.computeHash(255));
			if (tick != -1) {
				isInRange((byte) -43, 41, 65);
			}
			// With 65 as the check, the base setDefaultMode leaves tooltipTimer alone because 65 >
			// 64. Overrides may act on the id.
			setDefaultMode(id, (byte) 65);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.IA(" + tick + ',' + (key != null ? "{...}" : "null") + ')'));
		}
	}

	final byte[] getEntry(GameException name, GameException key, int tick) {
		try {
			getEntryCalls++;
			name = name.toLowerCase(48);
			key = key.toLowerCase(48);
			// The lowered name's hash picks the group, then the key's hash picks the file inside
			// it through that group's slotReaders table. Both need an index loaded with flags set,
			// since only then are stateReader and slotReaders built.
			int id = stateReader.find(84, name.computeHash(255));
			if (!isValidSlot(id, -1)) {
				return null;
			}
			if (tick <= 59) {
				activeLabel = null;
			}
			int index = slotReaders[id].find(121, key.computeHash(255));
			return getFile(index, 0, id);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.S(" + (name != null ? "{...}" : "null") + ','
					+ (key != null ? "{...}" : "null") + ',' + tick + ')'));
		}
	}

	final int[] getIndices(int index, boolean clearLengths) {
		boolean bool = client.flowFlag;
		try {
			indexCalls++;
			if (!isValidSlot(index, -1)) {
				return null;
			}
			if (clearLengths) {
				slotLengths = null;
			}
			// Sparse groups keep their real file ids. Dense groups store null, so a fresh identity
			// array 0..count-1 is built on every call and is not cached.
			int[] indices = slotIndices[index];
			if (null == indices) {
				indices = new int[childCounts[index]];
				int j;
				if (bool) {
					j = 0;
				} else {
					j = 1;
				}
				int idx = 0;
				for (/**/; j == 0 || idx < indices.length; j = 1) {
					indices[idx] = idx;
					idx++;
				}
			}
			return indices;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.AA(" + index + ',' + clearLengths + ')'));
		}
	}

	/**
	 * Advances an entity's three frame sequences by one tick: movement pose, spot graphic and main
	 * animation. Each one counts ticks per frame and moves on once the count passes that frame's
	 * duration. Example: durations[0] = 3 keeps frame 0 for ticks 1 to 3, and on tick 4 it goes to
	 * frame 1 with the count back at 1.
	 */
	static final void updateSequence(int tick, PathWalker entity) {
		boolean bool = client.flowFlag;
		try {
			if (tick != 1) {
				staticBuffer = null;
			}
			updateCalls++;
			entity.holdingPose = false;
			if (entity.movementAnimation != -1) {
				FrameTable frames = FrameLoader.loadResource(entity.movementAnimation, (byte) 79);
				if (null == frames || null == frames.frameIds) {
					entity.movementAnimation = -1;
				} else {
					entity.poseFrameTicks++;
					// ~a < ~b is a > b, so the pose frame advances only once poseFrameTicks
					// exceeds the current frame's duration and frames remain.
					if ((entity.poseFrame < frames.frameIds.length) && (~entity.poseFrameTicks < ~frames.durations[entity.poseFrame])) {
						entity.poseFrame++;
						entity.poseFrameTicks = 1;
						MinimapRenderer.queueSprite(localPlayer == entity, entity.poseFrame, entity.sceneX, (byte) 64, entity.sceneY, frames);
					}
					// Past the last frame the pose wraps to frame 0 with a zeroed tick count, and
					// that frame is queued again.
					if (entity.poseFrame >= frames.frameIds.length) {
						entity.poseFrame = 0;
						entity.poseFrameTicks = 0;
						MinimapRenderer.queueSprite(entity == localPlayer, entity.poseFrame, entity.sceneX, (byte) 113, entity.sceneY, frames);
						if (bool) {
							entity.movementAnimation = -1;
						}
					}
				}
			}
			// Runs only when a graphic is set (graphicId != -1) and its start cycle is at or
			// before Engine.loopCycle. A negative frame is treated as 0.
			graphic: if (~entity.graphicId != 0 && (~entity.graphicStart >= ~Engine.loopCycle)) {
				if (~entity.graphicFrame > -1) {
					entity.graphicFrame = 0;
				}
				int idleId = UiTextures.loadSprite(entity.graphicId, true).animationIndex;
				if (~idleId != 0) {
					FrameTable frames = FrameLoader.loadResource(idleId, (byte) 98);
					// A missing frame table clears the graphic. With flowFlag clear the block is
					// left here.
					if ((frames == null) || (frames.frameIds == null)) {
						entity.graphicId = -1;
						if (!bool) {
							break graphic;
						}
					}
					entity.graphicFrameTicks++;
					if ((~frames.frameIds.length < ~entity.graphicFrame) && (entity.graphicFrameTicks > frames.durations[entity.graphicFrame])) {
						entity.graphicFrameTicks = 1;
						entity.graphicFrame++;
						MinimapRenderer.queueSprite(localPlayer == entity, entity.graphicFrame, entity.sceneX, (byte) 80, entity.sceneY, frames);
					}
					// Once graphicFrame reaches the frame count, the graphic is done and is
					// cleared instead of looping.
					if (~frames.frameIds.length >= ~entity.graphicFrame) {
						entity.graphicId = -1;
						if (bool) {
							entity.graphicId = -1;
						}
					}
				} else {
					entity.graphicId = -1;
				}
			}
			// A restartMode 1 animation whose entity is moving (pathLength > 0, loop cycle past
			// moveEndTick and at or after moveStartTick) holds at animDelay 1 instead of playing,
			// as long as animDelay is at most 1.
			if ((~entity.animId != 0) && (~entity.animDelay >= -2) && (1 == FrameLoader.loadResource(entity.animId, (byte) 122).restartMode)
					&& (entity.pathLength > 0) && (entity.moveStartTick <= Engine.loopCycle) && (Engine.loopCycle > entity.moveEndTick)) {
				entity.animDelay = 1;
			} else {
				// Frames advance only when animDelay has counted down to 0. Otherwise the delay is
				// decremented at the bottom.
				animation: if ((~entity.animId != 0) && (entity.animDelay == 0)) {
					FrameTable frames = FrameLoader.loadResource(entity.animId, (byte) 101);
					if ((null == frames) || (frames.frameIds == null)) {
						entity.animId = -1;
						if (!bool) {
							break animation;
						}
					}
					entity.animFrameTicks++;
					if ((frames.frameIds.length > entity.animFrame) && (entity.animFrameTicks > frames.durations[entity.animFrame])) {
						entity.animFrameTicks = 1;
						entity.animFrame++;
						MinimapRenderer.queueSprite(localPlayer == entity, entity.animFrame, entity.sceneX, (byte) 81, entity.sceneY, frames);
					}
					// At the end of the frames the animation jumps back by loopOffset and counts a
					// loop. It stops when maxLoops is reached or when the jump lands outside
					// 0..length-1. Example: 8 frames with loopOffset 3 resumes at frame 5.
					loops: if (entity.animFrame >= frames.frameIds.length) {
						entity.animFrame -= frames.loopOffset;
						entity.animLoops++;
						if (frames.maxLoops <= entity.animLoops) {
							entity.animId = -1;
							if (!bool) {
								break loops;
							}
						}
						if ((~entity.animFrame > -1) || (entity.animFrame >= frames.frameIds.length)) {
							entity.animId = -1;
							if (bool) {
								MinimapRenderer.queueSprite(entity == localPlayer, entity.animFrame, entity.sceneX, (byte) 59, entity.sceneY, frames);
							}
						} else {
							MinimapRenderer.queueSprite(entity == localPlayer, entity.animFrame, entity.sceneX, (byte) 59, entity.sceneY, frames);
						}
					}
					// holdingPose was reset to false at the top, so it is true only while an
					// animation that holds its pose is running this tick.
					entity.holdingPose = frames.holdsPose;
				}
				if (~entity.animDelay < -1) {
					entity.animDelay--;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.M(" + tick + ',' + (entity != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * All-or-nothing: 0 for an invalid group or one without a blob, otherwise 100. No partial
	 * figure is computed.
	 */
	int getCompletion(int groupId, int unused) {
		try {
			if (unused != -13574) {
				sharedIndices = null;
			}
			progressCalls++;
			if (!isValidSlot(groupId, -1)) {
				return 0;
			}
			if (null == slotBlobs[groupId]) {
				return 0;
			}
			return 100;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.D(" + groupId + ',' + unused + ')'));
		}
	}

	final int readIndex(int tick, GameException name) {
		try {
			name = name.toLowerCase(48);
			// Returns the group id for a name hash, or -1 when that id fails isValidSlot.
			int i = stateReader.find(68, name.computeHash(255));
			getIndexCalls++;
			if (!isValidSlot(i, -1)) {
				return -1;
			}
			if (tick <= 67) {
				getData(-122, 73);
			}
			return i;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.GA(" + tick + ',' + (name != null ? "{...}" : "null") + ')'));
		}
	}

	final int getGroupProgress(GameException name, int unused) {
		try {
			name = name.toLowerCase(48);
			if (unused <= 38) {
				// For unused up to 38 this pauses two time units through advanceTime.
				advanceTime((byte) -61, 2L);
			}
			readIdCalls++;
			int id = stateReader.find(10, name.computeHash(255));
			return getCompletion(id, -13574);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.KA(" + (name != null ? "{...}" : "null") + ',' + unused + ')'));
		}
	}

	final void clearEntry(int tick, int groupId) {
		try {
			clearEntryCalls++;
			if (!isValidSlot(groupId, -1)) {
				return;
			}
			// Drops only the decoded files of one group. The packed blob stays, so a later read
			// can decode it again.
			slotData[groupId] = null;
			if (tick != 1) {
				sharedState = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.Q(" + tick + ',' + groupId + ')'));
		}
	}

	final int readSlot(GameException name, int unused, int groupId) {
		try {
			slotReadCalls++;
			if (!isValidSlot(groupId, -1)) {
				return -1;
			}
			if (unused > -79) {
				cyanLabel = null;
			}
			name = name.toLowerCase(48);
			// Gives the file id for a name inside a group, or -1 if the group is invalid or the id
			// is out of that group's range.
			int i = slotReaders[groupId].find(109, name.computeHash(255));
			if (!isInRange((byte) -104, groupId, i)) {
				return -1;
			}
			return i;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("wa.CA(" + (name != null ? "{...}" : "null") + ',' + unused + ',' + groupId + ')'));
		}
	}

	final byte[] getFile(int index, int unused, int slot) {
		try {
			// Only 0 is accepted. The 0 ^ 0xffffff86 below then passes -122 to getFileData, which
			// lies below its -118 threshold.
			if (unused != 0) {
				return null;
			}
			rawFileCalls++;
			return getFileData(slot, unused ^ 0xffffff86, index, null);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.R(" + index + ',' + unused + ',' + slot + ')'));
		}
	}

	/**
	 * Sleeps for time units through Clock.pause. Zero or negative values return at once (~time >=
	 * -1 means time <= 0).
	 */
	static final void advanceTime(byte check, long time) {
		try {
			advanceCalls++;
			if (~time >= -1L) {
				return;
			}
			if (check > -65) {
				// The nested call passes -99, so it returns at once at the time check.
				advanceTime((byte) -54, -99L);
			}
			// Multiples of ten are split into two pauses. Example: 20 becomes 19 and then 1. Other
			// values pause once.
			if (time % 10L == 0L) {
				Clock.pause((byte) -93, (-1L + time));
				Clock.pause((byte) -79, 1L);
			} else {
				Clock.pause((byte) -77, time);
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.O(" + check + ',' + time + ')'));
		}
	}

	/**
	 * Returns a copy of one file, decoding its group first if needed. A failed decode gets one
	 * reset and one retry before giving up with null.
	 */
	final byte[] getFileData(int groupId, int unused, int fileId, int[] keys) {
		try {
			fileCalls++;
			if (!isInRange((byte) 122, groupId, fileId)) {
				return null;
			}
			if (unused >= -118) {
				cyanLabel = null;
			}
			if (((slotData[groupId] == null) || (slotData[groupId][fileId] == null))
					&& (!decodeFile(-2, keys, groupId))) {
				reset(false, groupId);
				if (!decodeFile(-2, keys, groupId)) {
					return null;
				}
			}
			byte[] result = BlobUtil.unwrap(-116, false, slotData[groupId][fileId]);
			// When storeRaw is set, the cached entry is released after it is read. A group with a
			// single file slot is released as a whole.
			if (storeRaw) {
				slotData[groupId][fileId] = null;
				if (~slotSizes[groupId] == -2) {
					slotData[groupId] = null;
				}
			}
			return result;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("wa.DA(" + groupId + ',' + unused + ',' + fileId + ',' + (keys != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Overridable hook called from prefetch with the looked-up group id. The base version only
	 * sets tooltipTimer, and only when check is 64 or lower.
	 */
	void setDefaultMode(int mode, byte check) {
		try {
			setFlagCalls++;
			if (check <= 64) {
				tooltipTimer = 62;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.K(" + mode + ',' + check + ')'));
		}
	}

	final void clear(int id) {
		try {
			clearAllCalls++;
			// Only the exact value -25035 clears anything. Any other id returns without touching
			// the cache.
			if (id != -25035) {
				return;
			}
			// ~i > ~length is i < length: every group's decoded files are dropped.
			for (int i = 0; ~i > ~slotData.length; i++) {
				slotData[i] = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.EA(" + id + ')'));
		}
	}

	final boolean isGroupReady(int unused, int index) {
		try {
			validCalls++;
			// An archive with a single group treats index as a file id in group 0.
			if (slotSizes.length == 1) {
				return isFileReady(-14250, 0, index);
			}
			if (unused != -13114) {
				return false;
			}
			// -13114 ^ 0x3339 is -1, the same lower-bound limit the other callers pass to
			// isValidSlot.
			if (!isValidSlot(index, unused ^ 0x3339)) {
				return false;
			}
			if (~slotSizes[index] == -2) {
				return isFileReady(-14250, index, 0);
			}
			throw new RuntimeException();
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.P(" + unused + ',' + index + ')'));
		}
	}

	/**
	 * Averages getCompletion over the groups that have at least one file. Example: three such
	 * groups with two loaded gives 200 * 100 / 300 = 66. With no such groups it reports 100.
	 */
	final int getLoadedPercent(byte check) {
		boolean bool = client.flowFlag;
		try {
			if (check < 122) {
				childCounts = null;
			}
			percentCalls++;
			int total = 0;
			int loaded = 0;
			int j;
			if (bool) {
				j = 0;
			} else {
				j = 1;
			}
			int groupIndex = 0;
			for (/**/; j == 0 || groupIndex < slotBlobs.length; j = 1) {
				if (~childCounts[groupIndex] < -1) {
					loaded += getCompletion(groupIndex, -13574);
					total += 100;
				}
				groupIndex++;
			}
			if (total == 0) {
				return 100;
			}
			return 100 * loaded / total;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.QA(" + check + ')'));
		}
	}

	final void loadArchive(byte check, byte[] archive) {
		boolean bool = client.flowFlag;
		try {
			decodeCalls++;
			// archiveHash is taken from the raw bytes before unpacking and is shown later in
			// decodeFile's failure messages.
			archiveHash = SceneAssets.decodeInt(archive.length, archive, 25);
			BitReader stream = new BitReader(Unpacker.unpack(check ^ 0xffffff9e, archive));
			int format = stream.readUnsignedByte(-1797813752);
			// Only format bytes 5 and 6 are accepted. Format 6 and above carries one extra int,
			// which is read and discarded.
			if (~format != -6 && format != 6) {
				throw new RuntimeException(("Incorrect JS5 protocol number: " + format));
			}
			if (~format <= -7) {
				stream.readInt(check ^ 0xffffff9b);
			}
			int lastSlotId = 0;
			// A nonzero flags byte means the index carries name hashes for groups and files.
			// Without it stateReader and slotReaders stay unset and the name lookups cannot run.
			int flags = stream.readUnsignedByte(-1797813752);
			int maxSlotId = -1;
			slotTotal = stream.readUnsignedShort((byte) -122);

			slotIds = new int[slotTotal];

			int j;
			if (bool) {
				j = 0;
			} else {
				j = 1;
			}

			// group ids are stored as deltas from the previous id
			int k = 0;
			int l = 0;
			// Example: deltas 3, 2, 5 give ids 3, 5, 10. maxSlotId becomes 10 and every per-group
			// array below gets 11 entries.
			for (/**/; j == 0 || l < slotTotal; j = 1) {
				lastSlotId += stream.readUnsignedShort((byte) -113);
				slotIds[l] = lastSlotId;
				if (maxSlotId < slotIds[l]) {
					maxSlotId = slotIds[l];
				}
				l++;
			}

			// Arrays are indexed by group id, not by position. Ids missing from the table keep
			// zeros and nulls, and their slotSizes of 0 makes isValidSlot reject them.
			slotData = new Object[maxSlotId + 1][];
			slotIndices = new int[maxSlotId + 1][];
			slotRevisions = new int[maxSlotId + 1];
			slotSizes = new int[maxSlotId + 1];
			slotChecksums = new int[maxSlotId + 1];
			slotBlobs = new Object[maxSlotId + 1];
			childCounts = new int[maxSlotId + 1];
			if (flags != 0) {
				slotFlags = new int[maxSlotId + 1];
				if (bool) {
					j = 0;
				} else {
					j = 1;
				}

				k = 0;
				// Every id starts at -1 so that gaps hold no real hash. Then the hashes of listed
				// groups are stored in table order.
				for (/**/; j == 0 || k < maxSlotId + 1; j = 1) {
					slotFlags[k] = -1;
					k++;
				}

				if (bool) {
					j = 0;
				} else {
					j = 1;
				}

				k = 0;
				for (/**/; j == 0 || k < slotTotal; j = 1) {
					slotFlags[slotIds[k]] = stream.readInt(113);
					k++;
				}

				stateReader = new IntLookup(slotFlags);
			}
			if (bool) {
				j = 0;
			} else {
				j = 1;
			}

			k = 0;
			for (/**/; j == 0 || k < slotTotal; j = 1) {
				// Checksums, revisions and child counts follow in that order, each with one entry
				// per listed group. Reading them in any other order would misalign the stream.
				slotChecksums[slotIds[k]] = stream.readInt(check + 84);
				k++;
			}

			if (bool) {
				j = 0;
			} else {
				j = 1;
			}

			k = 0;
			for (/**/; j == 0 || k < slotTotal; j = 1) {
				slotRevisions[slotIds[k]] = stream.readInt(101);
				k++;
			}

			// Callers are expected to pass -98. Any other value sends the method back into itself
			// with a null archive.
			if (check != -98) {
				loadArchive((byte) 74, null);
			}

			if (bool) {
				j = 0;
			} else {
				j = 1;
			}

			k = 0;
			for (/**/; j == 0 || k < slotTotal; j = 1) {
				childCounts[slotIds[k]] = stream.readUnsignedShort((byte) -98);
				k++;
			}

			if (bool) {
				j = 0;
			} else {
				j = 1;
			}

			k = 0;
			for (/**/; j == 0 || k < slotTotal; j = 1) {
				int lastFileId = 0;
				int groupId = slotIds[k];
				int count = childCounts[groupId];
				int groupMaxId = -1;

				slotIndices[groupId] = new int[count];
				int b;
				if (bool) {
					b = 0;
				} else {
					b = 1;
				}

				int i1 = 0;
				// File ids within a group are also delta-coded. slotSizes becomes the highest id
				// plus one, so a file id is valid when it is below that.
				for (/**/; b == 0 || i1 < count; b = 1) {
					int indexDelta = stream.readUnsignedShort((byte) -123);
					lastFileId += indexDelta;
					slotIndices[groupId][i1] = lastFileId;
					if (~groupMaxId > ~lastFileId) {
						groupMaxId = lastFileId;
					}
					i1++;
				}

				slotSizes[groupId] = 1 + groupMaxId;
				// When the file count equals the highest id plus one, the ids are taken as
				// 0..count-1, and the array is dropped to save space. A null slotIndices therefore
				// means identity throughout this class.
				if (~count == ~(groupMaxId + 1)) {
					slotIndices[groupId] = null;
				}

				k++;
			}

			if (flags != 0) {
				slotLengths = new int[maxSlotId + 1][];
				slotReaders = new IntLookup[maxSlotId + 1];
				if (bool) {
					j = 0;
				} else {
					j = 1;
				}

				k = 0;
				for (/**/; j == 0 || k < slotTotal; j = 1) {
					int groupId = slotIds[k];
					int fileCount = childCounts[groupId];
					// Every file slot starts at -1, and then listed files receive their ints in
					// file order. These per-slot values are what slotReaders searches with a name
					// hash.
					slotLengths[groupId] = new int[slotSizes[groupId]];
					int f;
					if (bool) {
						f = 0;
					} else {
						f = 1;
					}

					int i1 = 0;
					for (/**/; f == 0 || i1 < slotSizes[groupId]; f = 1) {
						slotLengths[groupId][i1] = -1;
						i1++;
					}

					if (bool) {
						f = 0;
					} else {
						f = 1;
					}

					i1 = 0;
					for (/**/; f == 0 || i1 < fileCount; f = 1) {
						int fileIdx;
						if (slotIndices[groupId] != null) {
							fileIdx = slotIndices[groupId][i1];
							if (bool) {
								fileIdx = i1;
							}
						} else {
							fileIdx = i1;
						}
						slotLengths[groupId][fileIdx] = stream.readInt(Face.xor(check, -104));
						i1++;
					}

					slotReaders[groupId] = new IntLookup(slotLengths[groupId]);
					k++;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("wa.BA(" + check + ',' + (archive != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Hook used wherever a group blob is missing; callers recheck slotBlobs afterwards. With
	 * reload false, the base version only counts the call.
	 */
	void reset(boolean reload, int groupId) {
		try {
			if (reload) {
				loadArchive((byte) -102, null);
			}
			notifyCalls++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.J(" + reload + ',' + groupId + ')'));
		}
	}

	public static void clearStatics(int check) {
		try {
			sharedState = null;
			if (check != -1) {
				activeLabel = null;
			}
			staticBuffer = null;
			sharedIndices = null;
			fallbackLabel = null;
			cyanLabel = null;
			activeLabel = null;
			localPlayer = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.FA(" + check + ')'));
		}
	}

	final boolean ensureLoaded(byte check, int groupId) {
		try {
			ensureCalls++;
			if (!isValidSlot(groupId, -1)) {
				return false;
			}
			if (slotBlobs[groupId] != null) {
				return true;
			}
			reset(false, groupId);
			// The division throws ArithmeticException when (check + 73) / 43 is 0, so check must
			// stay outside roughly -115 to -31. The exception is wrapped like any other.
			int i = -127 / ((check - -73) / 43);
			if (slotBlobs[groupId] != null) {
				return true;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.JA(" + check + ',' + groupId + ')'));
		}
	}

	final byte[] getFileBytes(int fileId, int unused, int groupId) {
		try {
			fileBytesCalls++;
			if (!isInRange((byte) 56, groupId, fileId)) {
				return null;
			}
			if (((slotData[groupId] == null) || (slotData[groupId][fileId] == null))
					&& (!decodeFile(-2, null, groupId))) {
				reset(false, groupId);
				if (!decodeFile(-2, null, groupId)) {
					return null;
				}
			}
			// Decoding happens before this check, so a wrong unused value still fills the cache
			// but returns null. Unlike getFileData, this keeps the cached entry.
			if (unused != 15059) {
				return null;
			}
			return BlobUtil.unwrap(-86, false, slotData[groupId][fileId]);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.MA(" + fileId + ',' + unused + ',' + groupId + ')'));
		}
	}

	final int getSlotCount(int check) {
		try {
			// Throws when (check - 54) / 46 is 0. Passing -119 gives -3.
			int i = 31 % ((check - 54) / 46);
			countCalls++;
			return slotSizes.length;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.PA(" + check + ')'));
		}
	}

	static final void setupContext(boolean active, byte check, CacheHandle handle, Archive config,
			Archive models) {
		try {
			TileRenderer2.primaryCache = config;
			contextCalls++;
			SoundPlayer.active = active;
			ChatArchive.archive = models;
			int i = ChatArchive.archive.getSlotCount(-119) - 1;
			// Packs the last group's size under a 256-per-group scale. Example: 10 groups with 37
			// slots in the last gives 256 * 9 + 37 = 2341.
			ConfigLimits.maxId = 256 * i - -ChatArchive.archive.getSize(26143, i);
			if (check != 119) {
				return;
			}
			CacheContext.handle = handle;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("wa.RA(" + active + ',' + check + ','
							+ (handle != null ? "{...}" : "null") + ','
							+ (config != null ? "{...}" : "null") + ','
							+ (models != null ? "{...}" : "null") + ')'));
		}
	}

	final int getSize(int unused, int id) {
		try {
			getSizeCalls++;
			if (!isValidSlot(id, -1)) {
				return 0;
			}
			if (unused != 26143) {
				slotIndices = null;
			}
			return slotSizes[id];
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.T(" + unused + ',' + id + ')'));
		}
	}

	final void clearBuffers(boolean clearFlags, boolean clearReaders, byte check) {
		try {
			if (clearFlags) {
				slotFlags = null;
				stateReader = null;
			}
			if (clearReaders) {
				slotReaders = null;
				slotLengths = null;
			}
			bufferResetCalls++;
			// A check of 4 or below also drops slotLengths, even when clearReaders is false.
			if (check <= 4) {
				slotLengths = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("wa.U(" + clearFlags + ',' + clearReaders + ',' + check + ')'));
		}
	}

	final boolean matchKey(GameException key, int unused) {
		try {
			// The group id of the default key is compared with unused. The two branches call
			// matchEntry with the name and key arguments swapped.
			int i = readIndex(82, ChatArchive.defaultKey);
			matchCalls++;
			if (i != unused) {
				return matchEntry(unused - 80, ChatArchive.defaultKey, key);
			}
			return matchEntry(-45, key, ChatArchive.defaultKey);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.OA(" + (key != null ? "{...}" : "null") + ',' + unused + ')'));
		}
	}

	final boolean isGroupReady(int unused, GameException name) {
		try {
			name = name.toLowerCase(48);
			int id = stateReader.find(119, name.computeHash(255));
			// Any unused value above -52 reports ready without looking anything up beyond the
			// hash.
			if (unused > -52) {
				return true;
			}
			checkKeyCalls++;
			return ensureLoaded((byte) -121, id);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.N(" + unused + ',' + (name != null ? "{...}" : "null") + ')'));
		}
	}

	final boolean isFileReady(int unused, int groupId, int fileId) {
		try {
			readyCalls++;
			if (unused != -14250) {
				verboseFlag = false;
			}
			if (!isInRange((byte) 52, groupId, fileId)) {
				return false;
			}
			// A file counts as ready when its decoded entry is cached or when its group's packed
			// blob is present, even if that blob is not decoded yet.
			if (((slotData[groupId] != null) && (slotData[groupId][fileId] != null))
					|| (slotBlobs[groupId] != null)) {
				return true;
			}
			reset(false, groupId);
			if (slotBlobs[groupId] != null) {
				return true;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.V(" + unused + ',' + groupId + ',' + fileId + ')'));
		}
	}

	/**
	 * Decodes one group's blob into slotData. It returns true when every listed file is already
	 * cached, or after filling them all. It returns false when the group is invalid or has no
	 * blob.
	 */
	private boolean decodeFile(int unused, int[] keys, int id) {
		boolean bool = client.flowFlag;
		try {
			decodeFileCalls++;
			if (!isValidSlot(id, unused ^ 1)) {
				return false;
			}
			if (null == slotBlobs[id]) {
				return false;
			}
			int groupChildCount = childCounts[id];
			int[] groupIndices = slotIndices[id];
			if (slotData[id] == null) {
				slotData[id] = new Object[slotSizes[id]];
			}
			Object[] fileData = slotData[id];
			boolean allDecoded = true;

			int m;
			if (bool) {
				m = 0;
			} else {
				m = 1;
			}

			int childIdx = 0;
			// The scan sets allDecoded to false at the first listed file slot that is still empty.
			// With flowFlag clear it stops there.
			for (/**/; m == 0 || childIdx < groupChildCount; m = 1) {
				int slotIdx;
				if (groupIndices != null) {
					slotIdx = groupIndices[childIdx];
					if (bool) {
						slotIdx = childIdx;
					}
				} else {
					slotIdx = childIdx;
				}

				if (fileData[slotIdx] == null) {
					allDecoded = false;
					if (!bool) {
						break;
					}
				}
				childIdx++;
			}

			if (allDecoded) {
				return true;
			}
			byte[] decodedData;
			decode: {
				// A null key, or four zero ints, means the blob is read as is. Otherwise a copy is
				// taken and stream.encryptXtea runs with the keys from position 5 to the buffer
				// end before unpacking.
				if ((keys == null)
						|| ((0 == keys[0]) && (keys[1] == 0) && (keys[2] == 0) && (keys[3] == 0))) {
					decodedData = BlobUtil.unwrap(unused ^ 0x77, false, slotBlobs[id]);
					if (!bool) {
						break decode;
					}
				}
				decodedData = BlobUtil.unwrap(-120, true, slotBlobs[id]);
				BitReader stream = new BitReader(decodedData);
				stream.encryptXtea(5, stream.buffer.length, (byte) 75, keys);
			}

			byte[] unpackedData;
			try {
				unpackedData = Unpacker.unpack(0, decodedData);
			} catch (RuntimeException runtimeexception) {
				throw GameException.wrapException(runtimeexception,
						("T3 - " + (keys != null) + "," + id + "," + decodedData.length + ","
								+ SceneAssets.decodeInt(decodedData.length, decodedData, 25) + ","
								+ SceneAssets.decodeInt(decodedData.length - 2, decodedData, 25) + ","
								+ slotChecksums[id] + "," + archiveHash));
			}

			// With loadAtOnce set, the packed blob is released once unpacked, so after this the
			// group can be decoded again only if the blob is supplied anew.
			if (loadAtOnce) {
				slotBlobs[id] = null;
			}

			// With unused -2 this is true when the group has more than one file, because -2 >
			// ~count means count > 1.
			if (unused > ~groupChildCount) {
				// the last byte holds the chunk count; the per-chunk size deltas of every file precede it
				int[] fileSizes = new int[groupChildCount];
				int position = unpackedData.length;
				position--;
				int chunkCount = unpackedData[position] & 0xff;
				BitReader chunkStream = new BitReader(unpackedData);
				// Computed in long so a large chunk count times file count cannot overflow past
				// the check. The table must fit before the trailing count byte.
				if (4L * chunkCount * groupChildCount > position) {
					throw new RuntimeException("Invalid group chunk table: " + chunkCount + "," + groupChildCount);
				}
				int sizesStart = position - 4 * (chunkCount * groupChildCount);
				chunkStream.position = sizesStart;
				int totalSize = 0;

				int j1;
				int k1;
				if (bool) {
					j1 = 0;
				} else {
					j1 = 1;
				}

				int chunk = 0;
				// Sizes are deltas running across files within each chunk. Example: 2 files and 2
				// chunks with deltas (10, 5) and (3, 0) give chunks of 10 and 15, then 3 and 3, so
				// the files total 13 and 18 bytes.
				for (/**/; j1 == 0 || chunk < chunkCount; j1 = 1) {
					int size = 0;
					if (bool) {
						k1 = 0;
					} else {
						k1 = 1;
					}

					int file = 0;
					for (/**/; k1 == 0 || file < groupChildCount; k1 = 1) {
						size += chunkStream.readInt(-94);
						// Each running size must be non-negative and fit in the data still
						// unclaimed before the table. This guards the allocation and copy passes
						// below.
						if (size < 0 || size > sizesStart - totalSize) {
							throw new RuntimeException("Invalid group chunk size: " + size);
						}
						totalSize += size;
						fileSizes[file] += size;
						file++;
					}
					chunk++;
				}

				byte[][] fileBuffers = new byte[groupChildCount][];

				if (bool) {
					j1 = 0;
				} else {
					j1 = 1;
				}

				int index = 0;
				for (/**/; j1 == 0 || index < groupChildCount; j1 = 1) {
					fileBuffers[index] = new byte[fileSizes[index]];
					// The sizes are reset here so the second pass can reuse them as write offsets
					// into each file's buffer.
					fileSizes[index] = 0;
					index++;
				}

				int offset = 0;
				chunkStream.position = sizesStart;

				if (bool) {
					j1 = 0;
				} else {
					j1 = 1;
				}

				chunk = 0;
				for (/**/; j1 == 0 || chunk < chunkCount; j1 = 1) {
					int size = 0;
					if (bool) {
						k1 = 0;
					} else {
						k1 = 1;
					}

					int file = 0;
					for (/**/; k1 == 0 || file < groupChildCount; k1 = 1) {
						size += chunkStream.readInt(-127);
						// Data is laid out chunk by chunk, and within a chunk file by file. offset
						// walks the unpacked bytes in that same order.
						ArrayUtil.copy(unpackedData, offset, fileBuffers[file], fileSizes[file], size);
						offset += size;
						fileSizes[file] += size;
						file++;
					}
					chunk++;
				}

				if (bool) {
					j1 = 0;
				} else {
					j1 = 1;
				}

				index = 0;
				for (/**/; j1 == 0 || index < groupChildCount; j1 = 1) {
					int fileIdx;
					if (null == groupIndices) {
						fileIdx = index;
						if (bool) {
							fileIdx = groupIndices[index];
						}
					} else {
						fileIdx = groupIndices[index];
					}

					// With storeRaw the plain bytes are cached. Otherwise MappedData.unpackData
					// wraps them before they are stored.
					if (storeRaw) {
						fileData[fileIdx] = fileBuffers[index];
						if (bool) {
							fileData[fileIdx] = MappedData.unpackData(fileBuffers[index], true, false);
						}
					} else {
						fileData[fileIdx] = MappedData.unpackData(fileBuffers[index], true, false);
					}

					index++;
				}
				if (!bool) {
					return true;
				}
			}

			// A single-file group stores the whole unpacked buffer under its only file id. That is
			// 0 when slotIndices is null.
			int fileIdx;
			if (groupIndices == null) {
				fileIdx = 0;
				if (bool) {
					fileIdx = groupIndices[0];
				}
			} else {
				fileIdx = groupIndices[0];
			}

			if (storeRaw) {
				fileData[fileIdx] = unpackedData;
				if (bool) {
					fileData[fileIdx] = MappedData.unpackData(unpackedData, true, false);
				}
			} else {
				fileData[fileIdx] = MappedData.unpackData(unpackedData, true, false);
			}

			return true;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("wa.SA(" + unused + ',' + (keys != null ? "{...}" : "null") + ',' + id + ')'));
		}
	}

	/**
	 * Accepts a group with 0 <= groupId < slotSizes.length and 0 <= fileId < slotSizes[groupId].
	 * In strict mode a failure throws instead of returning false.
	 */
	private final boolean isInRange(byte check, int groupId, int fileId) {
		try {
			// Throws when (check + 33) / 63 is 0, roughly check from -95 to 29. The check values
			// passed in this class are -104, 122, 56 and 52, which stay outside that, and -43,
			// which falls inside.
			int i = -70 % ((check - -33) / 63);
			rangeSlotCalls++;
			if ((~groupId > -1) || (fileId < 0) || (~groupId <= ~slotSizes.length) || (~slotSizes[groupId] >= ~fileId)) {
				if (DebugFlags.strict) {
					throw new IllegalArgumentException(groupId + "," + fileId);
				}
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.LA(" + check + ',' + groupId + ',' + fileId + ')'));
		}
	}

	final boolean isValidSlot(int groupId, int limit) {
		try {
			rangeCheckCalls++;
			// With limit -1, ~groupId > -1 means groupId < 0. Groups past the table, or with no
			// file slots, also fail.
			if ((~groupId > limit) || (~groupId <= ~slotSizes.length) || (slotSizes[groupId] == 0)) {
				if (DebugFlags.strict) {
					throw new IllegalArgumentException(Integer.toString(groupId));
				}
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("wa.W(" + groupId + ',' + limit + ')'));
		}
	}

	/**
	 * Shared cache object. clearEntry and clearStatics set it to null.
	 */
	static Cache sharedState = new Cache();
	static int getDataCalls;
	static int readIdCalls;
	static int validCalls;
	/**
	 * Per group id: the highest file id plus one, or 0 for ids not listed in the index.
	 */
	private int[] slotSizes;
	static int fileBytesCalls;
	static int clearEntryCalls;
	/**
	 * Per group: finds a file id from a name hash. Built only when the index flags are set.
	 */
	private IntLookup[] slotReaders;
	static int matchCalls;
	/**
	 * Per group id: the name hash, or -1 for ids not listed. It backs stateReader.
	 */
	private int[] slotFlags;
	static int setupCalls;
	static int bufferResetCalls;
	private IntLookup stateReader;
	/**
	 * Per group: the real file ids in order, or null when they are 0..count-1.
	 */
	private int[][] slotIndices;
	int[] slotChecksums;
	static int readyCalls;
	static int getEntryCalls;
	static int contextCalls;
	/**
	 * Per group: decoded file entries indexed by file id, allocated lazily by decodeFile.
	 */
	private Object[][] slotData;
	/**
	 * Per group: the packed blob. This class only allocates, reads and clears entries, so callers
	 * recheck it after reset.
	 */
	Object[] slotBlobs;
	int[] slotRevisions;
	/**
	 * Per group: one int per file slot, -1 for unused slots. Built from the index and searched
	 * through slotReaders.
	 */
	private int[][] slotLengths;
	static int setFlagCalls;
	static int rangeCheckCalls;
	static int progressCalls;
	static int ensureCalls;
	static int countCalls;
	static int matchKeyCalls;
	static int getSizeCalls;
	static int clearAllCalls;
	static int indexCalls;
	static int decodeFileCalls;
	int archiveHash;
	static int fullyLoadedCalls;
	/**
	 * Selects between caching plain bytes and a MappedData wrapper, and makes getFileData release
	 * entries after reading.
	 */
	private boolean storeRaw;
	static int validSlotCalls;
	static GameException staticBuffer;
	static int advanceCalls;

	final boolean matchEntry(int check, GameException name, GameException key) {
		try {
			name = name.toLowerCase(48);
			matchKeyCalls++;
			key = key.toLowerCase(48);
			int id = stateReader.find(107, name.computeHash(255));
			if (!isValidSlot(id, -1)) {
				return false;
			}
			int index = slotReaders[id].find(43, key.computeHash(255));
			// Throws when (16 - check) / 55 is 0, so check must be at or below -39 or at or above
			// 71.
			int i = 48 / ((16 - check) / 55);
			return isFileReady(-14250, id, index);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("wa.L(" + check + ',' + (name != null ? "{...}" : "null") + ',' + (key != null ? "{...}" : "null") + ')'));
		}
	}

	private static GameException cyanLabel = StringDecoder.encodeString((byte) 86, "cyan:");
	static boolean verboseFlag = false;
	static int checkKeyCalls;
	static int pendingCount;
	static GameException activeLabel;
	static GameException fallbackLabel;
	static ModelCache localPlayer;
	static int packet89Count;
	static int tooltipTimer;
	static GameException closeBracket = StringDecoder.encodeString((byte) 86, "]");
	static int getIndexCalls;
	static int rangeSlotCalls;

	static {
		// The static setup points both staticBuffer and activeLabel at the same object as
		// cyanLabel.
		staticBuffer = cyanLabel;
		fallbackLabel = StringDecoder.encodeString((byte) 86, "(Y<)4col>");
		tooltipTimer = 0;
		activeLabel = cyanLabel;
	}

	/**
	 * Per group id: the number of listed files, which can be lower than slotSizes when file ids
	 * have gaps.
	 */
	int[] childCounts;
	static int readIndexCalls;
	static int updateCalls;
	static int notifyCalls;
	private int[] slotIds;
	/**
	 * Number of groups listed in the index. This is the length of slotIds, not the size of the
	 * per-id arrays.
	 */
	private int slotTotal;
	static int slotReadCalls;
	static int percentCalls;
	static int decodeCalls;
	static int fileCalls;
	static int rawFileCalls;
	/**
	 * When set, decodeFile drops a group's packed blob after unpacking it.
	 */
	private boolean loadAtOnce;
	static int[] sharedIndices;
}
