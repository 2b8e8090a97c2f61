/*
 * Reads and writes values in a byte array through one shared cursor, position: integers of 1 to 8
 * bytes in big-endian, little-endian and mixed byte orders, variants with 128 added, taken off or
 * negated, one- and two-byte smarts, 7-bit varints, zero-terminated strings and raw byte runs.
 * Writers and readers come in matching pairs, such as writeSmart with readUnsignedSmart,
 * writeVarInt with readVarInt, writeShortLeA with readIntAlt and writeShortAdd with
 * readIntSwapped, so a value must be read back with its partner. Length slots are filled in after
 * the payload through writeSizeByte or writeIntReverse. Whole-buffer steps (appending a checksum,
 * XTEA rounds over a range, RSA over everything written) work on bytes already in place. Many
 * methods take an argument that triggers an unrelated side effect unless it has one particular
 * value, and methods rethrow RuntimeExceptions through GameException.wrapException with a tag that
 * holds the call's arguments.
 */
import java.io.IOException;
import java.math.BigInteger;

class BitReader extends Decoder {
	/**
	 * Scans from position to the first zero byte, leaves position just past it, and decodes the
	 * bytes in between through ArrayCopy.decode. For example, start 10 with a zero at 14 decodes
	 * four bytes and leaves position at 15. Any i other than 2 also clears pendingError2. With no
	 * zero byte the scan runs off the array, and the index exception is wrapped.
	 */
	final GameException readCString(int i) {
		try {
			if (i != 2)
				pendingError2 = null;
			readCStringCalls++;
			int start = position;
			// ~b != -1 holds exactly when b != 0, and the post-increment also consumes the
			// terminator.
			while (~buffer[position++] != -1) {
				/* empty */
			}
			// The length is position - 1 - start, so the terminator is left out of the string.
			return ArrayCopy.decode(buffer, 0, -start + (-1 + position), start);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.QA(" + i + ')');
		}
	}

	/**
	 * Writes a two-byte little-endian value whose low byte has 128 added. The shift count
	 * -1371695448 masks to 8, so the second byte is value >> 8; 0x1234 gives 0xB4 then 0x12. Any i
	 * other than -1371695448 also writes eight bytes through writeLongPair between the two.
	 */
	final void writeShortLe(int value, int i) {
		try {
			buffer[position++] = (byte) (value + 128);
			if (i != -1371695448)
				writeLongPair(-72L, 42);
			writeShortPlus128Calls++;
			buffer[position++] = (byte) (value >> -1371695448);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.OA(" + value + ',' + i + ')');
		}
	}

	/**
	 * Writes the single byte 128 - value, so 5 becomes 123. When i is not -572365016 it then also
	 * consumes three bytes through readMedium.
	 */
	final void writeFlag(int value, int i) {
		try {
			buffer[position++] = (byte) (128 + -value);
			writeByteNegCalls++;
			if (i == -572365016)
				return;
			readMedium(123);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.S(" + value + ',' + i + ')');
		}
	}

	/**
	 * Writes value as four big-endian bytes, because the shift counts mask to 24, 16 and 8;
	 * 0x01020304 gives 01 02 03 04. Any i other than -1137894376 also sets the static pendingState
	 * to 23 after the write.
	 */
	final void writeInt(int value, int i) {
		try {
			writeIntCalls++;
			buffer[position++] = (byte) (value >> -1137894376);
			buffer[position++] = (byte) (value >> -863642576);
			buffer[position++] = (byte) (value >> 673187080);
			buffer[position++] = (byte) value;
			if (i == -1137894376)
				return;
			pendingState = 23;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.DB(" + value + ',' + i + ')');
		}
	}

	/**
	 * Writes the low 16 bits little-endian, low byte first, because the shift count masks to 8.
	 */
	final void writeShortSub(int value, int flag) {
		try {
			buffer[position++] = (byte) value;
			if (flag != 14982)
				position = -16;
			writeShortCalls++;
			buffer[position++] = (byte) (value >> -745885144);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "ce.KB(" + value + ','
					+ flag + ')');
		}
	}

	/**
	 * Computes Registry.checksum over buffer from start up to the current position, then appends
	 * it as a big-endian int and returns it. The four checksum bytes are written after the sum is
	 * taken, so they are not covered by it.
	 */
	final int computeHash(int i, int start) {
		try {
			int checksum = Registry.checksum(start, position, (byte) -118, buffer);
			hashCalls++;
			writeInt(checksum, -1137894376);
			if (i != 32258)
				position = -41;
			return checksum;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.WA(" + i + ',' + start + ')');
		}
	}

	/**
	 * Reads a value written by writeSmart. A first byte below 128 is the value itself; otherwise
	 * the method reads a big-endian short and takes 32768 off, giving 0 to 32767. For example,
	 * 0x81 0x2C reads 33068 - 32768 = 300. A b below 10 returns 17 without reading.
	 */
	final int readUnsignedSmart(byte b) {
		try {
			readSmartCalls++;
			if (b < 10)
				return 17;
			// This only peeks at the byte, and whichever reader is chosen consumes it.
			if ((0xff & buffer[position]) >= 128)
				return -32768 + readUnsignedShort((byte) -127);
			return readUnsignedByte(-1797813752);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.AB(" + b + ')');
		}
	}

	/**
	 * Reads one byte and returns its negation. Any i other than -75 returns 74 without touching
	 * position.
	 */
	final byte readByteNegated(int i) {
		try {
			if (i != -75)
				return (byte) 74;
			readByteNegCalls++;
			return (byte) -buffer[position++];
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.KA(" + i
					+ ')');
		}
	}

	/**
	 * Returns the next byte minus 128 as a signed byte, so 0x85 gives 5. A b of 2 or less first
	 * moves position to 117.
	 */
	final byte readByteOffset128(byte b) {
		try {
			if (b <= 2)
				position = 117;
			readByteOffsetCalls++;
			return (byte) (-128 + buffer[position++]);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.SA(" + b + ')');
		}
	}

	/**
	 * Returns (byte - 128) & 0xff, which undoes writeDelta. A b of 76 or less also clears
	 * colorTag.
	 */
	final int readUnsignedByteOffset128(byte b) {
		try {
			if (b <= 76)
				colorTag = null;
			readUnsignedByteOffsetCalls++;
			// Addition binds tighter than &, so 128 is taken off before the mask.
			return -128 + buffer[position++] & 0xff;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.HB(" + b + ')');
		}
	}

	/**
	 * Writes l big-endian, top byte first; the long shift counts mask (mod 64) to 56, 48, 40, 32,
	 * 24, 16 and 8. A b of -107 or above returns after the top three bytes, so a full eight-byte
	 * write needs a b below -107.
	 */
	final void writeLong(long l, byte b) {
		try {
			buffer[position++] = (byte) (int) (l >> 1014962104);
			buffer[position++] = (byte) (int) (l >> 858267440);
			buffer[position++] = (byte) (int) (l >> 1641854184);
			writeLongCalls++;
			if (b >= -107)
				return;
			buffer[position++] = (byte) (int) (l >> -1023736928);
			buffer[position++] = (byte) (int) (l >> 436728984);
			buffer[position++] = (byte) (int) (l >> 383243920);
			buffer[position++] = (byte) (int) (l >> -927441656);
			buffer[position++] = (byte) (int) l;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.I(" + l + ',' + b + ')');
		}
	}

	/**
	 * Decodes the big-endian 7-bit varint that writeVarInt writes. Each byte with its high bit set
	 * adds its low seven bits and a shift by 7 (641412167 masks to 7), and the first non-negative
	 * byte ends the value. For example, 0x82 0x2C gives (2 << 7) | 44 = 300. A true flag clears
	 * pendingKey on return.
	 */
	final int readVarInt(boolean flag) {
		boolean bool = client.loopFlag;
		try {
			readVarIntCalls++;
			byte i = buffer[position++];
			int result = 0;
			// check starts as the negation of client.loopFlag, so a set flag skips the first
			// termination test; each later pass sets check to true. The loops below use the same
			// pattern.
			boolean check = !bool;
			for (/**/; ; check = true) {
				if (check && -1 >= ~i) {
					if (flag)
						pendingKey = null;
					return result | i;
				}
				// Every byte before the last is negative here, and masking with 0x7f strips its
				// continuation bit.
				result = (0x7f & i | result) << 641412167;
				i = buffer[position++];
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.C(" + flag + ')');
		}
	}

	/**
	 * Copies src[offset] through src[offset + length - 1] into buffer at position and advances
	 * position by length. A zero length copies nothing, and an i below 10 returns without copying.
	 */
	final void writeBytesRange(int offset, int i, byte[] src, int length) {
		boolean bool = client.loopFlag;
		try {
			if (i < 10)
				return;
			int index = offset;
			boolean check = !bool;
			for (/**/; check || bool; check = true) {
				// ~a <= ~b means a >= b, so copying stops at offset + length.
				if (check && ~index <= ~(offset + length))
					break;
				buffer[position++] = src[index];
				index++;
			}
			writeBytesRangeCalls++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.GB(" + offset + ',' + i + ',' + (src != null ? "{...}"
							: "null") + ',' + length + ')');
		}
	}

	static KeyEntry pendingKey;
	static int urgentPendingCount;
	static boolean active;
	/**
	 * The cursor shared by every reader and writer. Each one advances it by the bytes it consumes
	 * or writes, except writeIntReverse and writeSizeByte, which patch bytes without moving it.
	 */
	int position;
	static int stateFlag3 = 0;
	/**
	 * Built once from a literal through StringDecoder.encodeString. Several methods set it to null
	 * when their extra argument is off its expected value.
	 */
	static GameException colorTag = StringDecoder.encodeString((byte) 86, " )2> <col=ffffff>");
	private static GameException loginErrorMessage;
	/**
	 * Static counters that the methods below bump once per call, shared across all instances. A
	 * counter's name can differ from its method's name; for example, writeShortNeg bumps
	 * writeIntLECalls.
	 */
	static int writeLongCalls;
	static int readLongCalls;
	static int writeLongBytesCalls;
	static int writeLengthByteCalls;
	static int hashCalls;
	static int loginCalls;
	static int readVarIntCalls;
	static int readShortSignedCalls;
	static int readByteOffsetCalls;
	static int readBytesCalls;
	static int encryptCalls;
	static int writeBytePlus128Calls;
	static int writeShortBECalls;
	static int writeMediumCalls;
	static int readByteNegOffsetCalls;
	static int writeIntCalls;
	static int writeShortTailCalls;
	static int writeIntReverseCalls;
	static int writeSmartCalls;
	static int writeShortPlus128Calls;
	static int writeVarIntCalls;
	static int writeIntLECalls;
	static int writeIntMixedCalls;
	static int spareCounter;
	static int readOptionalStringCalls;
	static int readUnsignedByteCalls;
	static int writeByteNegCalls;
	static int readUnsignedByteNegateCalls;
	static int peekSmartCalls;
	static int readByteNegCalls;
	static int readBigSmartCalls;
	static boolean readerFlag = false;
	static int readByteCalls;
	static int writeShortCalls;
	static int readIntCalls;
	static int rsaCalls;
	static int readShortOffsetCalls;
	static int readLongBytesCalls;
	static int writeBufferCalls;
	static int writeShortPairCalls;
	static int readMediumAltCalls;
	static int readUnsignedShortLECalls;
	static int writeLongPairCalls;
	static int writeBytesRangeCalls;
	static int flushCalls;
	static int readUnsignedShortCalls;
	static int readCStringCalls;
	static int readUnsignedByteOffsetCalls;
	static int readUnsignedShortAddCalls;
	static int readIntAltCalls;
	static int readBytesReversedCalls;
	static int readBytesSubCalls;
	static int readMixedIntCalls;
	static int readUnsignedNegByteCalls;
	static int writeByteCalls;
	static int readSmartCalls;
	static int readIntSwappedCalls;
	static int readSignedShortCalls;
	static int readMediumCalls;

	/**
	 * Takes an array of size i from GameUtil.takeBuffer and starts the cursor at 0.
	 */
	BitReader(int i) {
		try {
			buffer = GameUtil.takeBuffer((byte) -120, i);
			position = 0;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.<init>("
					+ i + ')');
		}
	}

	/**
	 * Keeps a reference to the given array without copying it, so writes land in the caller's
	 * array. The cursor starts at 0.
	 */
	BitReader(byte[] buffer) {
		try {
			position = 0;
			this.buffer = buffer;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.<init>("
					+ (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Writes i as four little-endian bytes, because the shifts mask to 8, 16 and 24; 0x01020304
	 * gives 04 03 02 01. A b above -60 also sets stateFlag3 to 51.
	 */
	final void writeShortNeg(byte b, int i) {
		try {
			writeIntLECalls++;
			buffer[position++] = (byte) i;
			if (b > -60)
				stateFlag3 = 51;
			buffer[position++] = (byte) (i >> 417975560);
			buffer[position++] = (byte) (i >> -123671792);
			buffer[position++] = (byte) (i >> -1496634312);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.P(" + b + ',' + i + ')');
		}
	}

	/**
	 * Returns 128 - byte as a signed byte, which undoes writeFlag. Any i other than -18402 also
	 * sets pendingState to -122.
	 */
	final byte readByteNegOffset128(int i) {
		try {
			if (i != -18402)
				pendingState = -122;
			readByteNegOffsetCalls++;
			return (byte) (-buffer[position++] + 128);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.E(" + i
					+ ')');
		}
	}

	/**
	 * Reads four bytes b0..b3 as a little-endian int, b0 | b1<<8 | b2<<16 | b3<<24, because the
	 * shifts mask to 16, 24 and 8. The leading division throws ArithmeticException when (54 - i) /
	 * 46 is zero, which is the case for i from 9 to 99.
	 */
	final int readMixedInt(int i) {
		try {
			readMixedIntCalls++;
			int unused = -90 % ((54 - i) / 46);
			// position moves first, so the bytes are addressed as position - 4 through position -
			// 1.
			position += 4;
			return ((buffer[-4 + position] & 0xff)
					+ ((buffer[-2 + position] & 0xff) << 492381584)
					+ (((0xff & buffer[-1 + position]) << 323465848) - -(0xff00 & buffer[-3
							+ position] << -1918421528)));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.H(" + i
					+ ')');
		}
	}

	/**
	 * Reads a little-endian unsigned short whose low byte had 128 added, which undoes
	 * writeShortLe; 0x85 0x01 gives 5 + 256 = 261. An i below 122 clears colorTag.
	 */
	final int readShortOffset(int i) {
		try {
			readShortOffsetCalls++;
			position += 2;
			if (i < 122)
				colorTag = null;
			return ((0xff & (buffer[-2 + position] - 128))
					+ (0xff00 & buffer[-1 + position] << -457446296));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.MA(" + i
					+ ')');
		}
	}

	/**
	 * Writes the low 16 bits big-endian, because the shift masks to 8. Any b other than 51 also
	 * clears colorTag.
	 */
	final void writeShort(int i, byte b) {
		try {
			buffer[position++] = (byte) (i >> -1539179832);
			if (b != 51)
				colorTag = null;
			writeShortBECalls++;
			buffer[position++] = (byte) i;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.EB(" + i
					+ ',' + b + ')');
		}
	}

	/**
	 * Writes opcode 95 through SceneObject.polygonPool, then walks GameTables.openInterfaces and
	 * closes each entry of type 0 through InterfaceActions.close, passing i - 20759. When the list
	 * ends, it hands Config2.pendingLoc to GameUtil.markSceneEntry if that field is set, then
	 * clears it. Any i other than -7602 first calls writeLoginBlock with a null target.
	 */
	final static void closeModal(int i) {
		boolean bool = client.loopFlag;
		try {
			flushCalls++;
			StatCounters.clearCount++;
			SceneObject.polygonPool.writeOpcode(95, 2976);
			if (i != -7602)
				writeLoginBlock((byte) -31, null);
			PendingTask entity = ((PendingTask) GameTables.openInterfaces.first((byte) -25));
			boolean check = !bool;
			for (/**/; check || bool; check = true) {
				if (check && entity == null) {
					if (Config2.pendingLoc != null) {
						GameUtil.markSceneEntry((byte) 29, Config2.pendingLoc);
						Config2.pendingLoc = null;
					}
					break;
				}
				// ~type == -1 holds only when type is 0.
				if (~entity.type == -1)
					InterfaceActions.close(true, i - 20759, entity);
				entity = ((PendingTask) GameTables.openInterfaces.next(true));
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.FB(" + i
					+ ')');
		}
	}

	/**
	 * Writes i as four bytes in the order bits 8-15, 0-7, 24-31, 16-23 (the shifts mask to 8, 24
	 * and 16), the layout readIntAlt reads back; 0x01020304 gives 03 04 01 02. Any b other than 66
	 * puts the varint of 73 between the third and fourth bytes.
	 */
	final void writeShortLeA(int i, byte b) {
		try {
			writeMediumCalls++;
			buffer[position++] = (byte) (i >> -494607416);
			buffer[position++] = (byte) i;
			buffer[position++] = (byte) (i >> 20135448);
			if (b != 66)
				writeVarInt(73, 8);
			buffer[position++] = (byte) (i >> 92324176);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.VA(" + i
					+ ',' + b + ')');
		}
	}

	/**
	 * Encodes the string into buffer at position through its encode method and advances by the
	 * count that method returns. It then appends a zero byte, the terminator that readCString
	 * stops at. An i of -68 or above also clears colorTag.
	 */
	final void writeString(GameException gameexception, int i) {
		try {
			if (i >= -68)
				colorTag = null;
			position += gameexception.encode(0, position, gameexception.length(-61),
					buffer, 2514);
			buffer[position++] = (byte) 0;
			writeBufferCalls++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.K("
					+ (gameexception != null ? "{...}" : "null") + ',' + i
					+ ')');
		}
	}

	/**
	 * Adds up smarts for as long as each one reads 32767, the largest smart, so a large value is
	 * stored as chunks of 32767 plus a remainder; 32767 followed by 5 gives 32772. A b of -98 or
	 * above first reads one smart and drops it.
	 */
	final int readBigSmart(byte b) {
		boolean bool = client.loopFlag;
		try {
			readBigSmartCalls++;
			int i = 0;
			if (b >= -98)
				readUnsignedSmart((byte) 45);
			int value = readUnsignedSmart((byte) 71);
			boolean check = !bool;
			for (/**/; check || bool; check = true) {
				// ~value != -32768 means value != 32767.
				if (check && ~value != -32768)
					break;
				i += 32767;
				value = readUnsignedSmart((byte) 43);
			}
			return i + value;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.G(" + b + ')');
		}
	}

	/**
	 * Writes the low count bytes of l big-endian. count must be 1 to 8, otherwise an
	 * IllegalArgumentException is wrapped and the message shows count already decremented. For
	 * example, count 3 with l = 0x123456 writes 12 34 56. An i of 2 or less first reads a 3-byte
	 * value through readMedium.
	 */
	final void writeLongBytes(int i, int count, long l) {
		boolean bool = client.loopFlag;
		try {
			if (i <= 2)
				readMedium(-117);
			writeLongBytesCalls++;
			count--;
			// -1 >= ~count means count >= 0.
			if (-1 >= ~count && count <= 7) {
				int shift = count * 8;
				boolean check = !bool;
				for (/**/; check || bool; check = true) {
					if (check && ~shift > -1)
						break;
					buffer[position++] = (byte) (int) (l >> shift);
					shift -= 8;
				}
			} else
				throw new IllegalArgumentException();
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, ("ce.EA(" + i
					+ ',' + count + ',' + l + ')'));
		}
	}

	/**
	 * Reads count big-endian bytes (1 to 8) and ORs them into initial. initial is widened to long
	 * with sign extension, so a negative initial keeps its high bits set. For example, count 2
	 * over 0x01 0x02 with initial 0 gives 0x0102.
	 */
	final long readLongBytes(int count, int initial) {
		boolean bool = client.loopFlag;
		try {
			readLongBytesCalls++;
			count--;
			if (-1 >= ~count && count <= 7) {
				int shift = count * 8;
				long l = initial;
				boolean check = !bool;
				for (/**/; check || bool; check = true) {
					if (check && shift < 0)
						break;
					l |= ((long) buffer[position++] & 0xffL) << shift;
					shift -= 8;
				}
				return l;
			}
			throw new IllegalArgumentException();
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.CB(" + count + ',' + initial + ')');
		}
	}

	/**
	 * Copies length bytes from position into dest, starting at dest[offset]. An i below 71 first
	 * calls writeShortSub(-89, 58) and starts check from client.loopFlag; otherwise check starts
	 * true.
	 */
	final void readBytes(int length, byte[] dest, int i, int offset) {
		boolean bool = client.loopFlag;
		try {
			int index = offset;
			boolean check = true;
			if (i < 71) {
				writeShortSub(-89, 58);
				check = !bool;
			}
			for (/**/; check || bool; check = true) {
				if (check && ~index <= ~(length + offset))
					break;
				dest[index] = buffer[position++];
				index++;
			}
			readBytesCalls++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.BA(" + length + ',' + (dest != null ? "{...}" : "null") + ','
							+ i + ',' + offset + ')');
		}
	}

	/**
	 * A lone zero byte stands for null and is consumed. Anything else is read as a zero-terminated
	 * string, with 2 passed so that pendingError2 is kept. The leading division throws for b from
	 * -112 to 8.
	 */
	final GameException readOptionalCString(byte b) {
		try {
			readOptionalStringCalls++;
			int i = 10 % ((-52 - b) / 61);
			if (~buffer[position] == -1) {
				position++;
				return null;
			}
			return readCString(2);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.JB(" + b + ')');
		}
	}

	/**
	 * Returns the next byte as a signed value. Any i other than -16933672 also clears
	 * loginErrorMessage.
	 */
	final byte readByte(int i) {
		try {
			if (i != -16933672)
				loginErrorMessage = null;
			readByteCalls++;
			return buffer[position++];
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.B(" + i
					+ ')');
		}
	}

	/**
	 * Reads an unsigned little-endian short (the shift masks to 8), so 0x34 0x12 gives 0x1234. Any
	 * i other than 65280 first writes 38 as a big-endian int through writeInt(38, -4), which also
	 * sets pendingState.
	 */
	final int readUnsignedShortLE(int i) {
		try {
			if (i != 65280)
				writeInt(38, -4);
			readUnsignedShortLECalls++;
			position += 2;
			return ((buffer[-2 + position] & 0xff) + (0xff00 & buffer[-1
					+ position] << 1598522952));
		} catch (RuntimeException runtimeexception) {
			throw GameException
					.wrapException(runtimeexception, "ce.IB(" + i + ')');
		}
	}

	/**
	 * Writes the high 32 bits of l and then the low 32 bits, each in writeShortAdd's byte order;
	 * the long shift masks to 32. Any i other than 1650435232 also clears colorTag.
	 */
	final void writeLongPair(long l, int i) {
		try {
			writeLongPairCalls++;
			writeShortAdd((int) (l >> 1650435232), (byte) -67);
			writeShortAdd((int) l, (byte) -67);
			if (i == 1650435232)
				return;
			colorTag = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.GA(" + l
					+ ',' + i + ')');
		}
	}

	/**
	 * Nulls the static string references. The division throws ArithmeticException for i from -65
	 * to 55; by then three fields are cleared, but pendingError2 is not.
	 */
	public static void clearStatics(int i) {
		try {
			loginErrorMessage = null;
			pendingKey = null;
			colorTag = null;
			int unused = -44 / ((i - -5) / 61);
			pendingError2 = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.UA(" + i
					+ ')');
		}
	}

	/**
	 * Advances by i and reads the last two bytes before the new position as a little-endian short
	 * whose low byte had 128 added, then sign-extends it. With i = 2 over 0x7F 0xFF, the low byte
	 * is (0x7F - 128) & 0xff = 0xFF and the high byte is 0xFF, so 65535 becomes -1.
	 */
	final int readShortSigned(int i) {
		try {
			readShortSignedCalls++;
			position += i;
			int value = (((0xff & buffer[-1 + position]) << 880754568) + (0xff & (buffer[-2
					+ position] - 128)));
			if (value > 32767)
				value -= 65536;
			return value;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.LA(" + i + ')');
		}
	}

	/**
	 * Writes the low 24 bits big-endian (the shifts mask to 16 and 8). Any i other than -483923896
	 * returns after the first two bytes.
	 */
	final void writeMedium(int i, int value) {
		try {
			writeShortTailCalls++;
			buffer[position++] = (byte) (value >> -1332164176);
			buffer[position++] = (byte) (value >> -483923896);
			if (i != -483923896)
				return;
			buffer[position++] = (byte) value;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.F(" + i + ',' + value + ')');
		}
	}

	/**
	 * Returns (128 - byte) & 0xff, so 0x7B gives 5. For an i of 123 or less it first calls
	 * readUnsignedByte(-82), which returns without consuming anything because its argument does
	 * not match.
	 */
	final int readUnsignedByteNegate(int i) {
		try {
			readUnsignedByteNegateCalls++;
			if (i <= 123)
				readUnsignedByte(-82);
			return 0xff & -buffer[position++] + 128;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.NA(" + i
					+ ')');
		}
	}

	// Reads a signed smart: one byte if below 128, otherwise two bytes.
	final int readNumber(boolean flag) {
		try {
			// The first byte is only peeked at here, and the reader chosen below consumes it.
			int firstByte = buffer[position] & 0xff;
			int val;
			peekSmartCalls++;
			// A false flag returns 56 without reading.
			if (!flag)
				return 56;
			// The one-byte form is offset by 64, giving -64 to 63. The two-byte form has 0xC000
			// taken off, giving -16384 to 16383; for example, 0x80 0x05 gives 32773 - 49152 =
			// -16379.
			if (firstByte < 128)
				val = -64 + readUnsignedByte(-1797813752);
			else
				val = -'\uc000' + readUnsignedShort((byte) -119);
			return val;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.PA(" + flag
					+ ')');
		}
	}

	/**
	 * Writes the low 8 bits of i. A b of 102 or less also writes -7 as a short through writeShort,
	 * and its b of 0 clears colorTag.
	 */
	final void writeByte(byte b, int i) {
		try {
			writeByteCalls++;
			buffer[position++] = (byte) i;
			if (b > 102)
				return;
			writeShort(-7, (byte) 0);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.M(" + b + ',' + i + ')');
		}
	}

	/**
	 * Returns the next byte as 0 to 255. Any b other than -1797813752 returns -42 without reading.
	 */
	final int readUnsignedByte(int b) {
		try {
			readUnsignedByteCalls++;
			if (b != -1797813752)
				return -42;
			return buffer[position++] & 0xff;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.L(" + b + ')');
		}
	}

	/**
	 * Replaces the bytes written so far (0 up to position) with their RSA transform. They are read
	 * back as one big-endian two's-complement BigInteger, raised to big_exp modulo rsa_mod, and
	 * written from index 0 as a length byte followed by the result bytes. The cursor ends at 1 +
	 * the result length, and a length above 255 keeps only its low 8 bits. An empty buffer makes
	 * the BigInteger constructor throw.
	 */
	final void writeRsaEncrypted(int i, BigInteger big_exp, BigInteger rsa_mod) {
		try {
			rsaCalls++;
			int length = position;
			position = 0;
			byte data[] = new byte[length];
			// Passing 87, which is at least 71, keeps readBytes from doing its extra write.
			readBytes(length, data, 87, 0);
			byte encrypted[] = new BigInteger(data).modPow(big_exp, rsa_mod)
					.toByteArray();
			if (i <= 116)
				position = 14;
			// The cursor is reset after the guard, so the 14 set above never survives.
			position = 0;
			writeByte((byte) 126, encrypted.length);
			writeBytesRange(0, 85, encrypted, encrypted.length);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.LB(" + i
					+ ','
					+ (big_exp != null ? "{...}" : "null") + ','
					+ (rsa_mod != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Writes the low 16 bits big-endian with 128 added to the low byte, the layout
	 * readUnsignedShortAdd reads; 0x1234 gives 12 B4. The trailing division throws for i from -30
	 * to 58, after both bytes are written.
	 */
	final void writeShortA(int i, int value) {
		try {
			buffer[position++] = (byte) (value >> 2050600872);
			buffer[position++] = (byte) (128 + value);
			writeShortPairCalls++;
			int unused = -63 % ((14 - i) / 45);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.CA(" + i + ',' + value + ')');
		}
	}

	/**
	 * Copies length bytes into dest starting at dest[offset], taking 128 off each one. Any i other
	 * than -32083 first calls writeDelta(42, 35).
	 */
	final void readBytesSubtract128(int offset, byte[] dest, int i, int length) {
		boolean bool = client.loopFlag;
		try {
			readBytesSubCalls++;
			if (i != -32083)
				writeDelta((byte) 42, 35);
			int index = offset;
			boolean check = !bool;
			for (/**/; check || bool; check = true) {
				if (check && index >= offset + length)
					break;
				dest[index] = (byte) (buffer[position++] - 128);
				index++;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.A(" + offset + ',' + (dest != null ? "{...}" : "null")
							+ ',' + i + ',' + length + ')');
		}
	}

	/**
	 * Reads four bytes b0..b3 as b1<<24 | b0<<16 | b3<<8 | b2, which undoes writeShortAdd's order;
	 * 02 01 04 03 gives 0x01020304. A b above -116 first writes two bytes through writeMedium(36,
	 * -16).
	 */
	final int readIntSwapped(byte b) {
		try {
			if (b > -116)
				writeMedium(36, -16);
			position += 4;
			readIntSwappedCalls++;
			return ((0xff & buffer[-2 + position])
					+ ((0xff0000 & buffer[-4 + position] << -720159184) + (((0xff & buffer[-3
							+ position]) << 826746552) + (0xff00 & buffer[-1
							+ position] << -729578616))));
		} catch (RuntimeException runtimeexception) {
			throw GameException
					.wrapException(runtimeexception, "ce.FA(" + b + ')');
		}
	}

	/**
	 * Writes value as a big-endian int into the four bytes that come just before the last value
	 * bytes written, without moving position. This fills a 4-byte length slot that was reserved
	 * ahead of a payload. For example, position 50 and value 10 write bytes 36 to 39. Any i other
	 * than 255 stops after the top two bytes.
	 */
	final void writeIntReverse(int value, int i) {
		try {
			buffer[-4 + (-value + position)] = (byte) (value >> -1655382952);
			buffer[position + (-value - 3)] = (byte) (value >> 126393008);
			if (i != 255)
				return;
			writeIntReverseCalls++;
			buffer[position - value - 2] = (byte) (value >> 185803176);
			buffer[-1 + -value + position] = (byte) value;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.U(" + value + ',' + i + ')');
		}
	}

	/**
	 * Values 0 to 127 take one byte. Values 128 to 32767 are written as value + 32768 in a
	 * big-endian short, so the first byte has the high bit that readUnsignedSmart checks; 300
	 * gives 0x812C. Other values throw IllegalArgumentException.
	 */
	final void writeSmart(int value, int i) {
		try {
			if (i != 15549)
				buffer = null;
			writeSmartCalls++;
			if (value >= 0 && value < 128)
				writeByte((byte) 110, value);
			else if (value >= 0 && ~value > -32769)
				writeShort(value + 32768, (byte) 51);
			else
				throw new IllegalArgumentException();
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.J(" + value + ',' + i + ')');
		}
	}

	/**
	 * Joins two big-endian ints, high half first (the shift masks to 32). Each half is masked to
	 * unsigned, so the low half is not sign-extended. An i of -88 or above calls encryptXtea with
	 * end before start, which processes no blocks but sets stateFlag3.
	 */
	final long readLong(int i) {
		try {
			if (i >= -88)
				encryptXtea(16, -128, (byte) 28, null);
			long l = 0xffffffffL & readInt(105);
			readLongCalls++;
			return (l << 794517472) + (0xffffffffL & readInt(116));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.V(" + i
					+ ')');
		}
	}

	// Runs 32 XTEA rounds over each 8-byte block between start and end.
	final void encryptXtea(int start, int end, byte b, int[] keys) {
		// sum starts at 32 times delta modulo 2^32 and drops by delta each round, which is the
		// decipher direction of XTEA. Only whole blocks are processed, (end - start) / 8 of them,
		// so a trailing partial block is left as it is. position is saved and restored, so the
		// caller's cursor does not move. keys must hold at least four ints.
		boolean bool = client.loopFlag;
		try {
			encryptCalls++;
			int savedPosition = position;
			if (b != 75)
				stateFlag3 = -93;
			int blocks = (end - start) / 8;
			position = start;
			int block = 0;
			boolean check = !bool;
			for (/**/; check || bool; check = true) {
				if (check && ~block <= ~blocks)
					break;
				int sum = -957401312;
				int delta = -1640531527;
				int first = readInt(122);
				int second = readInt(-126);
				int rounds = 32;
				for (boolean roundCheck = !bool; roundCheck || bool; roundCheck = true) {
					// ~rounds-- >= -1 tests rounds <= 0 before the decrement.
					if (roundCheck && ~rounds-- >= -1)
						break;
					// (sum & 0x19cf) >>> 11 keeps only bits 11 and 12, the same key index as (sum
					// >>> 11) & 3. The other shift counts mask to 4 and 5.
					second -= keys[(sum & 0x19cf) >>> -1241101109] + sum
							^ (first << 1020822948 ^ first >>> -566245595) - -first;
					sum -= delta;
					first -= keys[3 & sum] + sum
							^ second + (second << -1560201372 ^ second >>> -773883739);
				}
				// Stepping back over the two ints just read makes the results overwrite the same
				// block in place.
				position -= 8;
				writeInt(first, -1137894376);
				writeInt(second, -1137894376);
				block++;
			}
			position = savedPosition;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.D(" + start + ',' + end + ',' + b + ','
							+ (keys != null ? "{...}" : "null") + ')');
		}
	}

	// Writes 24 bytes read from the model cache; all 0xFF if it is missing, blank or unreadable.
	static final void writeLoginBlock(byte b, BitReader target) {
		// When modelCache is null the array stays all zeros and is written as it is. The seek and
		// the read share one try block, so any Exception from either also leads to the 0xFF fill.
		boolean bool = client.loopFlag;
		try {
			loginCalls++;
			byte[] bytes = new byte[24];
			if (SceneObject.modelCache != null)
				try {
					SceneObject.modelCache.seek(0L, -11320);
					SceneObject.modelCache.read(bytes, 105);
					int i = 0;
					boolean check = !bool;
					for (/**/; check || bool; i++) {
						if (check && i >= 24)
							break;
						check = true;
						if (bytes[i] != 0 && !bool)
							break;
					}
					// i reaches 24 only when every byte was zero, and that case is handled like a
					// read failure.
					if (i >= 24)
						throw new IOException();
				} catch (Exception exception) {
					for (int index = 0; ~index > -25; index++)
						bytes[index] = (byte) -1;
				}
			// Throws ArithmeticException for b from -93 to 21, before anything is written.
			int unused = 43 / ((-36 - b) / 58);
			target.writeBytesRange(0, 101, bytes, 24);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.TA(" + b + ','
							+ (target != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Reads an unsigned big-endian 24-bit value (the shifts mask to 8 and 16), so 01 02 03 gives
	 * 0x010203. A b below 50 first consumes one byte through readByteNegOffset128, which also sets
	 * pendingState.
	 */
	final int readMedium(int b) {
		try {
			readMediumCalls++;
			if (b < 50)
				readByteNegOffset128(61);
			position += 3;
			return (((buffer[-2 + position] << 1647537128 & 0xff00)
					+ ((0xff & buffer[-3 + position]) << -1161646992) - -(0xff & buffer[-1
					+ position])));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.T(" + b + ')');
		}
	}

	/**
	 * Reads a signed big-endian int, because the shifts mask to 24, 16 and 8. The leading division
	 * throws for i from 14 to 96.
	 */
	final int readInt(int i) {
		try {
			int unused = 87 / ((55 - i) / 42);
			readIntCalls++;
			position += 4;
			return (((~0xffffff & buffer[-4 + position] << -1046050952)
					+ ((buffer[-3 + position] << 1130068656 & 0xff0000)
							- -((buffer[-2 + position] & 0xff) << -1019085432) - -(0xff & buffer[-1
							+ position]))));
		} catch (RuntimeException runtimeexception) {
			throw GameException
					.wrapException(runtimeexception, "ce.RA(" + i + ')');
		}
	}

	/**
	 * Returns (-byte) & 0xff, so 0xFB gives 5. An i of -98 or above resets readerFlag.
	 */
	final int readUnsignedNegByte(int i) {
		try {
			readUnsignedNegByteCalls++;
			if (i >= -98)
				readerFlag = false;
			return 0xff & -buffer[position++];
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, "ce.HA(" + i
					+ ')');
		}
	}

	/**
	 * Reads a big-endian short and sign-extends values above 32767, so FF FE gives -2. A false
	 * flag then also reads a big smart and drops it.
	 */
	final int readSignedShort(boolean flag) {
		try {
			readSignedShortCalls++;
			position += 2;
			int i = ((buffer[-2 + position] & 0xff) << -1373871640)
					+ (buffer[-1 + position] & 0xff);
			if (~i < -32768)
				i -= 65536;
			if (!flag)
				readBigSmart((byte) 112);
			return i;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.R(" + flag + ')');
		}
	}

	/**
	 * Reads three bytes b0 b1 b2 as b0<<16 | b2<<8 | b1 (the shifts mask to 16 and 8), so 01 03 02
	 * gives 0x010203. A false flag clears pendingKey.
	 */
	final int readTriByte(boolean flag) {
		try {
			readMediumAltCalls++;
			if (!flag)
				pendingKey = null;
			position += 3;
			return ((buffer[position - 2] & 0xff)
					+ (((0xff & buffer[position - 3]) << -779653616) + (0xff00 & buffer[-1
							+ position] << -1797813752)));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.N(" + flag + ')');
		}
	}

	/**
	 * Reads an unsigned big-endian short (the shift masks to 8). A b above -97 first calls
	 * writeIntReverse(-123, 83), which, given a negative value, writes ahead of the cursor.
	 */
	final int readUnsignedShort(byte b) {
		try {
			if (b > -97)
				writeIntReverse(-123, 83);
			position += 2;
			readUnsignedShortCalls++;
			return ((0xff & buffer[position - 1]) + (buffer[-2 + position] << -469779896 & 0xff00));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.W(" + b + ')');
		}
	}

	// Stores a length byte just before the last i bytes written.
	final void writeSizeByte(byte b, int i) {
		// For example, with position 20 and i 5, the byte at 14 becomes 5: the caller reserves one
		// byte, writes i payload bytes, then calls this method. Values above 255 keep only their
		// low 8 bits, and any b other than 21 clears colorTag.
		try {
			if (b != 21)
				colorTag = null;
			buffer[-i + position - 1] = (byte) i;
			writeLengthByteCalls++;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.DA(" + b + ',' + i + ')');
		}
	}

	/**
	 * Fills dest downward from index i + offset + count to index offset inclusive, taking 128 off
	 * each byte. That is count + i + 1 bytes, so i = -1 reads exactly count bytes into
	 * dest[offset] through dest[offset + count - 1], last index first.
	 */
	final void readBytesReverse(int i, int offset, int count, byte[] dest) {
		boolean bool = client.loopFlag;
		try {
			readBytesReversedCalls++;
			int index = i + offset - -count;
			boolean check = !bool;
			for (/**/; check || bool; check = true) {
				if (check && offset > index)
					break;
				dest[index] = (byte) (-128 + buffer[position++]);
				index--;
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.Q(" + i + ',' + offset + ',' + count + ','
							+ (dest != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Writes i as big-endian 7-bit groups with the high bit set on every byte except the last, the
	 * format readVarInt reads. The nested tests decide how many leading groups are needed, by
	 * checking for bits above 7, 14, 21 and 28. For example, 300 gives 0x82 0x2C. Any i1 other
	 * than 128 reads four bytes through readIntAlt before the final byte.
	 */
	final void writeVarInt(int i, int i1) {
		try {
			if (~(i & ~0x7f) != -1) {
				if (~(i & ~0x3fff) != -1) {
					if (~(~0x1fffff & i) != -1) {
						// The shift counts mask to 28, 21, 14 and 7, and writeByte keeps only the
						// low 8 bits of what it is given.
						if ((i & 0xf0000000) != 0)
							writeByte((byte) 105, i >>> 1144401788 | 0x80);
						writeByte((byte) 105, 0x80 | i >>> -230225419);
					}
					// 0x201f5b has bit 21 set and no bits in 14 to 20, so after the >>> 14 this is
					// (i >>> 14) | 0x80, cut to a byte.
					writeByte((byte) 125, (0x201f5b | i) >>> -847467602);
				}
				writeByte((byte) 113, 0x80 | i >>> -1262750265);
			}
			writeVarIntCalls++;
			if (i1 != 128)
				readIntAlt(78);
			writeByte((byte) 124, i & 0x7f);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.O(" + i + ',' + i1 + ')');
		}
	}

	/**
	 * Reads a big-endian unsigned short whose low byte had 128 added, which undoes writeShortA; 12
	 * B4 gives 0x1234. Any b other than 82 clears loginErrorMessage.
	 */
	final int readUnsignedShortAdd(byte b) {
		try {
			readUnsignedShortAddCalls++;
			position += 2;
			if (b != 82)
				loginErrorMessage = null;
			return ((buffer[position - 2] << -1290285912 & 0xff00) + (-128 + buffer[-1
					+ position] & 0xff));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.AA(" + b + ')');
		}
	}

	/**
	 * Writes i as bits 16-23, 24-31, 0-7 and 8-15 (the shifts mask to 16, 24 and 8), the order
	 * readIntSwapped reads. Any b other than -67 returns without writing.
	 */
	final void writeShortAdd(int i, byte b) {
		try {
			if (b != -67)
				return;
			buffer[position++] = (byte) (i >> 1808701040);
			writeIntMixedCalls++;
			buffer[position++] = (byte) (i >> -16933672);
			buffer[position++] = (byte) i;
			buffer[position++] = (byte) (i >> 1494402504);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.IA(" + i + ',' + b + ')');
		}
	}

	/**
	 * Writes i + 128 as one byte. The division throws for b from -39 to 53, after the byte is
	 * written.
	 */
	final void writeDelta(byte b, int i) {
		try {
			writeBytePlus128Calls++;
			buffer[position++] = (byte) (128 + i);
			int unused = 30 % ((b - 7) / 47);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.BB(" + b + ',' + i + ')');
		}
	}

	/**
	 * Reads four bytes b0..b3 as b2<<24 | b3<<16 | b0<<8 | b1, which undoes writeShortLeA's order;
	 * 03 04 01 02 gives 0x01020304.
	 */
	final int readIntAlt(int i) {
		try {
			readIntAltCalls++;
			if (i < 23)
				buffer = null;
			position += 4;
			return ((buffer[-3 + position] & 0xff)
					+ ((buffer[position - 4] & 0xff) << -572365016)
					+ (((buffer[position - 2] & 0xff) << 1848534296) + (buffer[position - 1] << 1539665232 & 0xff0000)));
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"ce.JA(" + i + ')');
		}
	}

	/**
	 * The backing array for every read and write. Its length bounds position, and running past the
	 * end throws an index exception that the methods wrap.
	 */
	byte[] buffer;
	static int pendingState = 0;
	static {
		loginErrorMessage = (StringDecoder.encodeString((byte) 86,
				"Could not complete login)3"));
		// pendingError2 is declared below without an initializer of its own, so the value assigned
		// here stays.
		pendingError2 = loginErrorMessage;
	}
	static GameException pendingError2;
}
