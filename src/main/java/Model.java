/*
 * Decodes a byte array into tables for 128 keys (sample id, id, scale, weight, a packed short and
 * a shared PathQueue holding envelopes and rates), then turns those sample ids into AudioClip
 * parts through a SceneLoader. The constructor reads the stream strictly in order: three run lists
 * with their value blocks, queue headers, 256 packed-short bytes, sample ids, scales, curves and
 * per-queue rates, so the sizes of later sections depend on counts read earlier. loadFrames can be
 * called again and again: it clears each resolved key's sample id, so later calls only retry the
 * keys still missing. The static members keep call counters and shared GameException values that
 * clearCaches nulls; sendMessage writes a small message to EntityState.connection, and
 * createFrameSet builds Region objects.
 */
import java.io.IOException;

final class Model extends Decoder {

	/**
	 * Incremented once per loadFrames call.
	 */
	static int applyCount;
	/**
	 * Incremented by reset only when mode is 0.
	 */
	static int pendingCount;
	static Cache messages = new Cache();
	int groupCount;
	/**
	 * Per-key sample id as decoded; 0 means no sample, and loadFrames sets an entry to 0 once its
	 * clip is stored in parts, so nonzero entries are keys still waiting for a clip.
	 */
	private int[] indices;
	/**
	 * Per-key value built from two 128-byte delta blocks: the running total of the first fills the
	 * low byte, the second total is added shifted left by 8, and a term from the sample id is
	 * added shifted left by 14.
	 */
	short[] shorts;
	/**
	 * Per-key PathQueue; every key in one queue run points at the same instance, so envelope data
	 * is shared between those keys.
	 */
	PathQueue[] tmpQueues;
	/**
	 * Per-key bytes: ids hold the decoded byte minus 1, scales a run value reshaped by the scale
	 * curve, weights a run value reshaped by the weight curve and, when that curve exists, clamped
	 * to 0..128.
	 */
	byte[] ids, scales, weights;
	/**
	 * Clip stored by loadFrames for each key; an entry stays null until its key's fetch succeeds.
	 */
	AudioClip[] parts;
	/**
	 * Shared by fallbackError and primaryError; the other error fields start as emptyError.
	 */
	private static GameException errorTag = StringDecoder.encodeString((byte) 86, "glow3:");
	static int loadCount;
	static int createCount;
	/**
	 * Incremented once per sendMessage call, whether or not a connection exists.
	 */
	static int updateCount;
	static int generation = 0;
	static LruCache cache = new LruCache(100);
	static int[][] tables;
	static long lastTime = 0L;
	static GameException fallbackError = errorTag;
	static GameException primaryError = errorTag;
	static GameException emptyError = StringDecoder.encodeString((byte) 86, "");
	static GameException lastError = emptyError;
	static GameException emptyErrorAlias = emptyError;
	static GameException tertiaryError = emptyError;
	static GameException extraError = emptyError;
	static GameException secondaryError = emptyError;
	static GameException spareError = emptyError;

	/**
	 * Sets the cache, table and error references to null; fallbackError ends up null whatever b
	 * is, because it is cleared again unconditionally. A RuntimeException is rethrown wrapped with
	 * the method tag and b.
	 */
	public static void clearCaches(byte b) {
		try {
			cache = null;
			lastError = null;
			if (b < 52) {
				fallbackError = null;
			}
			primaryError = null;
			tables = null;
			emptyError = null;
			errorTag = null;
			secondaryError = null;
			spareError = null;
			emptyErrorAlias = null;
			extraError = null;
			fallbackError = null;
			tertiaryError = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"bg.A(" + b + ')');
		}
	}

	/**
	 * Counts the call, then, only when a connection is open, sends one byte (2 when state is true,
	 * 3 when false) followed by value, in a buffer of 4 bytes.
	 */
	static final void sendMessage(int value, boolean state) {
		try {
			updateCount++;
			if (EntityState.connection != null) {
				try {
					BitReader buf = new BitReader(4);
					buf.writeByte((byte) 107, state ? 2 : 3);
					buf.writeMedium(-483923896, value);
					EntityState.connection.write(30000, 4, 0, buf.buffer);
				} catch (IOException ioexception) {
					try {
						EntityState.connection.close(false);
					} catch (Exception exception) {
					}
					EntityState.connection = null;
					ObjectSet.errorCount++;
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(
					e,
					"bg.D(" + value + ',' + state + ')');
		}
	}

	/**
	 * Run on each patch once a song is prepared. The sample ids stay: the next song that uses the
	 * patch loads the samples of its own notes through them (loadFrames).
	 */
	final void reset(int mode) {
		try {
			// Only mode 0 has an effect, and it only counts; no per-key table changes here.
			if (mode == 0) {
				pendingCount++;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"bg.E(" + mode + ')');
		}
	}

	static final Sprite createFrameSet(byte check) {
		try {
			createCount++;
			// Any check other than -69 also sends message 26 before the Region is built.
			if (check != -69) {
				sendMessage(26, false);
			}
			// Built from GameConfig.spriteWidth, IntLookup2.resetCount and the first element of
			// several shared arrays; Config.refresh(true) runs only after the Region exists.
			Region s = new Region(GameConfig.spriteWidth, IntLookup2.resetCount,
					EntityState.offsets[0], TileScene.pixelBuffer[0], Dispatcher.indexBuffer[0], Archive.sharedIndices[0],
					SceneHelper.tileData[0], SoundEnvelope.sampleBuffer);
			Config.refresh(true);
			return s;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"bg.B(" + check + ')');
		}
	}

	final boolean loadFrames(int[] keys, SceneLoader loader, byte[] mask, int start) {

		// Read once, so the whole call sees one value of the flag.
		boolean flag = client.flowFlag;

		try {
			applyCount++;
			boolean worked = true;
			int previousGroup = 0;
			AudioClip tmp = null;
			// ~k > -129 is the same as k < 128, so keys from start through 127 are visited; a mask
			// entry of 0 skips its key, and a null mask visits every key.
			for (int k = start; ~k > -129; k++) {
				if (mask == null || mask[k] != 0) {
					int s = indices[k];
					// ~s != -1 means s != 0, so keys with no sample id, or already resolved, are
					// skipped.
					if (~s != -1) {
						// Consecutive visited keys with the same sample id reuse the clip fetched
						// for the first of them; previousGroup starts at 0, which never equals a
						// nonzero id.
						if (s != previousGroup) {
							previousGroup = s;
							// The low bit of s - 1 picks the source, and s - 1 shifted right by 2
							// gives the clip number: both odd shift counts reduce to 2, because
							// Java uses only the low five bits of an int shift count. Example: s =
							// 9 gives 8, even, so synth clip 2; s = 10 gives 9, odd, so stream
							// clip 2.
							do {
								s--;
								if ((0x1 & s) == 0) {
									tmp = loader.getSynthClip(-90, s >> 1876025922,
											keys);
									break;
								}
								tmp = loader.getStreamClip(keys, false,
										s >> -2134566782);
								if (flag) {
									tmp = loader.getSynthClip(-90, s >> 1876025922,
											keys);
									break;
								}
								break;
							} while (false);
							// A missing clip makes the result false, but the loop goes on, so the
							// other keys still get their chance in this call.
							if (tmp == null) {
								worked = false;
							}
						}
						if (tmp != null) {
							parts[k] = tmp;
							// Clearing the id marks the key done, so a call after a false result
							// retries only the failures.
							indices[k] = 0;
						}
					}
				}
			}
			// True only when no fetch in this call returned null; keys resolved earlier count as
			// success because they are skipped.
			return worked;
		} catch (RuntimeException e) {
			throw GameException.wrapException(
					e,
					"bg.C("
							+ (keys != null ? "{...}" : "null")
							+ ','
							+ (loader != null ? "{...}" : "null")
							+ ','
							+ (mask != null ? "{...}" : "null")
							+ ',' + start + ')');
		}
	}

	public Model() {
	}

	// When the flow flag is set, every flagged loop runs its body once before testing its condition.
	Model(byte[] data) {

		boolean flag = client.flowFlag;

		try {
			// Every per-key table covers exactly 128 keys, and the loops below index them 0..127.
			ids = new byte[128];
			tmpQueues = new PathQueue[128];
			parts = new AudioClip[128];
			indices = new int[128];
			scales = new byte[128];
			weights = new byte[128];
			shorts = new short[128];
			int idRunCount = 0;
			BitReader buffer = new BitReader(data);
			// run tables are zero-terminated byte lists
			for (boolean first = flag; first || buffer.buffer[idRunCount + buffer.position] != 0; first = false) {
				idRunCount++;
			}
			byte[] idRuns = new byte[idRunCount];
			int index = 0;
			for (boolean first = flag; first || index < idRunCount; first = false) {
				idRuns[index] = buffer.readByte(-16933672);
				index++;
			}
			// One more id than there are runs: after the last run, runLeft becomes -1 and the
			// final id covers the remaining keys. position skips the terminator, and idOffset
			// marks the id block that position then jumps past; those bytes are read later by
			// index.
			idRunCount++;
			buffer.position++;
			int idOffset = buffer.position;
			buffer.position += idRunCount;

			int weightRunCount = 0;
			for (boolean first = flag; first || buffer.buffer[buffer.position + weightRunCount] != 0; first = false) {
				weightRunCount++;
			}
			byte[] weightRuns = new byte[weightRunCount];
			index = 0;
			for (boolean first = flag; first || index < weightRunCount; first = false) {
				weightRuns[index] = buffer.readByte(-16933672);
				index++;
			}
			// Same layout as the id section: weightRunCount + 1 weight bytes start at weightOffset
			// and are read later.
			weightRunCount++;
			buffer.position++;
			int weightOffset = buffer.position;
			buffer.position += weightRunCount;

			int queueRunCount = 0;
			for (boolean first = flag; first || buffer.buffer[buffer.position + queueRunCount] != 0; first = false) {
				queueRunCount++;
			}
			byte[] queueRuns = new byte[queueRunCount];
			index = 0;
			for (boolean first = flag; first || index < queueRunCount; first = false) {
				queueRuns[index] = buffer.readByte(-16933672);
				index++;
			}
			// No value block follows here; the count grows by one for the trailing run that covers
			// the remaining keys.
			queueRunCount++;
			buffer.position++;

			// maps each run to a queue slot, reusing earlier slots where the data says so
			byte[] queueMap = new byte[queueRunCount];
			int queueCount = queueRunCount;
			// Run 0 maps to slot 0 and run 1 to slot 1. For each later run, a byte of 0 opens a
			// new slot, while a nonzero byte names an earlier one, lowered by one when it is not
			// above the last slot used. Example: with last = 1, byte 1 maps to slot 0 and byte 0
			// opens slot 2. With no runs, one slot serves every key.
			if (queueRunCount > 1) {
				queueCount = 2;
				queueMap[1] = 1;
				int last = 1;
				index = 2;
				for (boolean first = flag; first || index < queueRunCount; first = false) {
					int value = buffer.readUnsignedByte(-1797813752);
					if (value != 0) {
						if (last >= value) {
							value--;
						}
						last = value;
						if (flag) {
							last = queueCount++;
						}
					} else {
						last = queueCount++;
					}
					queueMap[index] = (byte) last;
					index++;
				}
				if (flag) {
					queueCount = queueRunCount;
				}
			}

			// Each header gives an attack point count n (2n bytes) and a release count m (2m + 2
			// bytes, second byte preset to 64); ~releaseCount < -1 means releaseCount > 0. A count
			// of 0 leaves that envelope null, and later sections test for null before reading its
			// bytes.
			PathQueue[] queues = new PathQueue[queueCount];
			index = 0;
			for (boolean first = flag; first || index < queues.length; first = false) {
				PathQueue queue = queues[index] = new PathQueue();
				int volumeCount = buffer.readUnsignedByte(-1797813752);
				if (volumeCount > 0) {
					queue.attackEnvelope = new byte[volumeCount * 2];
				}
				int releaseCount = buffer.readUnsignedByte(-1797813752);
				if (~releaseCount < -1) {
					queue.releaseEnvelope = new byte[2 + releaseCount * 2];
					queue.releaseEnvelope[1] = 64;
				}
				index++;
			}

			int scalePointCount = buffer.readUnsignedByte(-1797813752);
			int sampleRunCount = 0;
			// Each curve keeps positions at even offsets and values at odd ones, so it takes twice
			// its point count in bytes.
			byte[] scaleCurve = scalePointCount <= 0 ? null : new byte[2 * scalePointCount];
			int weightPointCount = buffer.readUnsignedByte(-1797813752);
			for (boolean first = flag; first || buffer.buffer[sampleRunCount + buffer.position] != 0; first = false) {
				sampleRunCount++;
			}
			byte[] sampleRuns = new byte[sampleRunCount];
			index = 0;
			for (boolean first = flag; first || index < sampleRunCount; first = false) {
				sampleRuns[index] = buffer.readByte(-16933672);
				index++;
			}
			byte[] weightCurve = weightPointCount <= 0 ? null : new byte[2 * weightPointCount];
			buffer.position++;
			sampleRunCount++;

			// Example: low-byte deltas 5, 0, 3 give 5, 5, 8 for keys 0 to 2; high-byte deltas 1,
			// 0, 0 then add 256 to each, giving 261, 261, 264.
			int total = 0;
			index = 0;
			for (boolean first = flag; first || index < 128; first = false) {
				total += buffer.readUnsignedByte(-1797813752);
				shorts[index] = (short) total;
				index++;
			}
			total = 0;
			index = 0;
			for (boolean first = flag; first || index < 128; first = false) {
				total += buffer.readUnsignedByte(-1797813752);
				shorts[index] += total << 8;
				index++;
			}

			int runLeft = 0;
			int runIndex = 0;
			int sampleId = 0;
			index = 0;
			// Each run of keys shares one unsigned 16-bit sample id, read at the start of the run;
			// run lengths are signed bytes, and once the list is used up runLeft becomes -1, so
			// the last id read fills every remaining key.
			for (boolean first = flag; first || index < 128; first = false) {
				if (runLeft == 0) {
					if (sampleRuns.length > runIndex) {
						runLeft = sampleRuns[runIndex++];
						if (flag) {
							runLeft = -1;
						}
					} else {
						runLeft = -1;
					}
					sampleId = buffer.readUnsignedShort((byte) -100);
				}
				runLeft--;
				shorts[index] += BitMath.and(sampleId - 1, 2) << 14;
				indices[index] = sampleId;
				index++;
			}

			runLeft = 0;
			runIndex = 0;
			int id = 0;
			index = 0;
			// Only keys with a sample id move this run counter, so id runs count sample-bearing
			// keys, not all keys; each run's value is the next byte at idOffset, minus 1.
			for (boolean first = flag; first || index < 128; first = false) {
				if (indices[index] != 0) {
					if (runLeft == 0) {
						id = buffer.buffer[idOffset++] - 1;
						if (runIndex < idRuns.length) {
							runLeft = idRuns[runIndex++];
							if (flag) {
								runLeft = -1;
							}
						} else {
							runLeft = -1;
						}
					}
					ids[index] = (byte) id;
					runLeft--;
				}
				index++;
			}

			runLeft = 0;
			runIndex = 0;
			int weight = 0;
			index = 0;
			for (boolean first = flag; first || index < 128; first = false) {
				if (indices[index] != 0) {
					if (runLeft == 0) {
						// + binds tighter than <<, so the weight is (16 + byte) * 4; a byte of 0
						// gives 64.
						weight = 16 + buffer.buffer[weightOffset++] << 2;
						if (weightRuns.length <= runIndex) {
							runLeft = -1;
							if (flag) {
								runLeft = weightRuns[runIndex++];
							}
						} else {
							runLeft = weightRuns[runIndex++];
						}
					}
					runLeft--;
					weights[index] = (byte) weight;
				}
				index++;
			}

			PathQueue queue = null;
			runLeft = 0;
			runIndex = 0;
			// Skips keys without a sample, like the id and weight runs; run r uses queueMap[r],
			// and after the listed runs the trailing entry queueMap[queueRuns.length] covers the
			// rest.
			for (int key = 0; key < 128; key++) {
				if (indices[key] != 0) {
					if (runLeft == 0) {
						queue = queues[queueMap[runIndex]];
						if (runIndex >= queueRuns.length) {
							runLeft = -1;
							if (flag) {
								runLeft = queueRuns[runIndex++];
							}
						} else {
							runLeft = queueRuns[runIndex++];
						}
					}
					runLeft--;
					tmpQueues[key] = queue;
				}
			}

			runLeft = 0;
			int scale = 0;
			runIndex = 0;
			index = 0;
			// Walks the same sample runs as the sample-id loop, over all keys, so each sample run
			// owns one scale byte. The byte is read only when the run's first key has a sample id
			// and is stored plus one; other runs keep the previous scale.
			for (boolean first = flag; first || index < 128; first = false) {
				if (runLeft == 0) {
					if (runIndex >= sampleRuns.length) {
						runLeft = -1;
						if (flag) {
							runLeft = sampleRuns[runIndex++];
						}
					} else {
						runLeft = sampleRuns[runIndex++];
					}
					if (indices[index] > 0) {
						scale = 1 + buffer.readUnsignedByte(-1797813752);
					}
				}
				runLeft--;
				scales[index] = (byte) scale;
				index++;
			}

			// Stored as 1 + byte, so it ranges from 1 to 256.
			groupCount = 1 + buffer.readUnsignedByte(-1797813752);

			// curve values sit at odd offsets, positions at even offsets
			index = 0;
			for (boolean first = flag; first || index < queueCount; first = false) {
				PathQueue entry = queues[index];
				if (entry.attackEnvelope != null) {
					int point = 1;
					for (boolean firstPoint = flag; firstPoint || point < entry.attackEnvelope.length; firstPoint = false) {
						entry.attackEnvelope[point] = buffer.readByte(-16933672);
						point += 2;
					}
				}
				if (entry.releaseEnvelope != null) {
					// Release values start at offset 3 and stop before the last pair: offset 1
					// keeps its preset 64 and the final value stays 0, so only m - 1 values are
					// read for a count of m.
					int point = 3;
					for (boolean firstPoint = flag; firstPoint || point < entry.releaseEnvelope.length - 2; firstPoint = false) {
						entry.releaseEnvelope[point] = buffer.readByte(-16933672);
						point += 2;
					}
				}
				index++;
			}
			if (scaleCurve != null) {
				int point = 1;
				for (boolean first = flag; first || point < scaleCurve.length; first = false) {
					scaleCurve[point] = buffer.readByte(-16933672);
					point += 2;
				}
			}
			if (weightCurve != null) {
				int point = 1;
				for (boolean first = flag; first || point < weightCurve.length; first = false) {
					weightCurve[point] = buffer.readByte(-16933672);
					point += 2;
				}
			}

			// Each position is the previous one plus the byte plus 1, and offset 0 stays 0.
			// Example: bytes 3 and 4 give positions 4 and 9.
			index = 0;
			for (boolean first = flag; first || index < queueCount; first = false) {
				PathQueue entry = queues[index];
				if (entry.releaseEnvelope != null) {
					int pos = 0;
					int point = 2;
					for (boolean firstPoint = flag; firstPoint || point < entry.releaseEnvelope.length; firstPoint = false) {
						pos = buffer.readUnsignedByte(-1797813752) + (pos + 1);
						entry.releaseEnvelope[point] = (byte) pos;
						point += 2;
					}
				}
				index++;
			}
			// Attack positions are read after release positions, with the same rule; the order of
			// these blocks must match the stream.
			index = 0;
			for (boolean first = flag; first || index < queueCount; first = false) {
				PathQueue entry = queues[index];
				if (entry.attackEnvelope != null) {
					int pos = 0;
					int point = 2;
					for (boolean firstPoint = flag; firstPoint || point < entry.attackEnvelope.length; firstPoint = false) {
						pos = buffer.readUnsignedByte(-1797813752) + (1 + pos);
						entry.attackEnvelope[point] = (byte) pos;
						point += 2;
					}
				}
				index++;
			}

			if (scaleCurve != null) {
				int pos = buffer.readUnsignedByte(-1797813752);
				scaleCurve[0] = (byte) pos;
				int point = 2;
				for (boolean first = flag; first || point < scaleCurve.length; first = false) {
					pos += 1 + buffer.readUnsignedByte(-1797813752);
					scaleCurve[point] = (byte) pos;
					point += 2;
				}
				byte start = scaleCurve[0];
				byte factor = scaleCurve[1];
				int key = 0;
				// Keys before the first position get the first factor over 64, rounded: (32 +
				// factor * scale) >> 6, so a factor of 64 leaves a scale unchanged and 32 roughly
				// halves it.
				for (boolean first = flag; first || key < start; first = false) {
					scales[key] = (byte) (32 + factor * scales[key] >> 6);
					key++;
				}
				// interpolate the factor between consecutive curve points
				point = 2;
				// acc starts at factor times the span plus half the span and moves by nextFactor -
				// factor per key; MathHelper.divide combines it with the span to give the
				// multiplier for each key between start and end.
				for (boolean first = flag; first || point < scaleCurve.length; first = false) {
					byte nextFactor = scaleCurve[1 + point];
					byte end = scaleCurve[point];
					int acc = (end - start) / 2 + factor * (end - start);
					key = start;
					for (boolean firstKey = flag; firstKey || key < end; firstKey = false) {
						int value = MathHelper.divide(end - start, acc, 90);
						scales[key] = (byte) (32 + scales[key] * value >> 6);
						acc += nextFactor - factor;
						key++;
					}
					point += 2;
					factor = nextFactor;
					start = end;
				}
				key = start;
				// Keys from the last position through 127 use the last point's factor.
				for (boolean first = flag; first || key < 128; first = false) {
					scales[key] = (byte) (scales[key] * factor + 32 >> 6);
					key++;
				}
			}

			if (weightCurve != null) {
				int pos = buffer.readUnsignedByte(-1797813752);
				weightCurve[0] = (byte) pos;
				int point = 2;
				for (boolean first = flag; first || point < weightCurve.length; first = false) {
					pos = buffer.readUnsignedByte(-1797813752) + 1 + pos;
					weightCurve[point] = (byte) pos;
					point += 2;
				}
				// Curve values are signed offsets, doubled: a value of -10 turns a weight of 64
				// into 44 before the clamp to 0..128.
				int step = weightCurve[1] << 1;
				byte start = weightCurve[0];
				int key = 0;
				for (boolean first = flag; first || key < start; first = false) {
					// Weights are read back as unsigned, because (16 + byte) * 4 can pass 127 and
					// be stored as a negative byte.
					int value = (0xff & weights[key]) + step;
					if (value < 0) {
						value = 0;
					}
					if (value > 128) {
						value = 128;
					}
					weights[key] = (byte) value;
					key++;
				}
				// interpolate the offset between consecutive curve points, clamped to 0..128
				point = 2;
				for (boolean first = flag; first || point < weightCurve.length; first = false) {
					byte end = weightCurve[point];
					// Same scheme as the scale curve, but the result is added to the weight rather
					// than multiplied.
					int acc = step * (end - start) + (end - start) / 2;
					int nextStep = weightCurve[1 + point] << 1;
					key = start;
					for (boolean firstKey = flag; firstKey || key < end; firstKey = false) {
						int delta = MathHelper.divide(end - start, acc, 85);
						acc += nextStep - step;
						int value = delta + (weights[key] & 0xff);
						if (value < 0) {
							value = 0;
						}
						if (value > 128) {
							value = 128;
						}
						weights[key] = (byte) value;
						key++;
					}
					point += 2;
					step = nextStep;
					start = end;
				}
				key = start;
				// Keys from the last position through 127 get the last step.
				for (boolean first = flag; first || key < 128; first = false) {
					int value = step + (weights[key] & 0xff);
					if (value < 0) {
						value = 0;
					}
					if (value > 128) {
						value = 128;
					}
					weights[key] = (byte) value;
					key++;
				}
			}

			// Per-queue parameters follow in a fixed order, and each field is present only when
			// the one it depends on is: decay for every queue, then rates, then vibrato depth,
			// rate and delay.
			index = 0;
			for (boolean first = flag; first || index < queueCount; first = false) {
				queues[index].decay = buffer.readUnsignedByte(-1797813752);
				index++;
			}
			index = 0;
			// One queue's rates are read together, in attack, release, decay order, each only when
			// its envelope exists or decay is nonzero.
			for (boolean first = flag; first || index < queueCount; first = false) {
				PathQueue entry = queues[index];
				if (entry.attackEnvelope != null) {
					entry.attackRate = buffer.readUnsignedByte(-1797813752);
				}
				if (entry.releaseEnvelope != null) {
					entry.releaseRate = buffer.readUnsignedByte(-1797813752);
				}
				if (entry.decay > 0) {
					entry.decayRate = buffer.readUnsignedByte(-1797813752);
				}
				index++;
			}
			index = 0;
			for (boolean first = flag; first || index < queueCount; first = false) {
				// A vibrato rate follows only for a nonzero depth, and a delay only for a nonzero
				// rate.
				queues[index].vibratoDepth = buffer.readUnsignedByte(-1797813752);
				index++;
			}
			index = 0;
			for (boolean first = flag; first || index < queueCount; first = false) {
				PathQueue entry = queues[index];
				if (entry.vibratoDepth > 0) {
					entry.vibratoRate = buffer.readUnsignedByte(-1797813752);
				}
				index++;
			}
			index = 0;
			for (boolean first = flag; first || index < queueCount; first = false) {
				PathQueue entry = queues[index];
				if (entry.vibratoRate > 0) {
					entry.vibratoDelay = buffer.readUnsignedByte(-1797813752);
				}
				index++;
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"bg.<init>(" + (data != null ? "{...}" : "null") + ')');
		}
	}

}
