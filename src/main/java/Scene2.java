/**
 * Groups static scene helpers with a small index/slot record. copyArray duplicates bytes,
 * getLocDef resolves a packed id through TileScene2.locCache and loads the region on a miss, and
 * readEncoded reads a string from a BitReader. setClipBounds writes the Rasterizer clip rectangle
 * that drawLocation tests against, and toRadixString formats an int in radix 2..36 into a
 * GameException byte buffer. Most helpers count their calls and wrap runtime failures with a tag
 * and their arguments.
 */
final class Scene2 extends Decoder {

    static HashTable hashTable;

    static int radixCalls;

    static boolean lowMemory;

    static boolean redrawFlag;

    static int packet52Count;

    int slot;

    static int setClipCalls;

    static int drawCount;

    static int copyCount;

    static int[] bitMasks = new int[]{1, 0, -1, 0};

    static int stringCalls;

    int index;

    /**
     * A 4 x 104 x 104 grid of Tile; cleared by clearStatics4.
     */
    static Tile[][][] regionDefs = new Tile[4][104][104];

    /**
     * Shared reader over a 5000-byte array; several methods set it to null when given an
     * unexpected check value.
     */
    static BitReader buffer = new BitReader(new byte[5000]);

    static int clipCount;

    static int loadCount;

    static int locLookups;

    static GameException emptyText = StringDecoder.encodeString((byte) 86, "Hier wechseln");

    static DataStore gameStore;

    /**
     * Starts true; LocRenderer.resetState clears it.
     */
    static boolean isActive = true;

    static final byte[] copyArray(byte[] source, byte check) {
		try {
			copyCount++;
			int len = source.length;
			// Any check other than 118 also calls getLocDef with a check of -109, which sets
			// buffer to null. A null source throws, and the exception is rethrown wrapped.
			if (check != 118)
				getLocDef(-112, (byte) -109);
			byte[] result = new byte[len];
			ArrayUtil.copy(source, 0, result, 0, len);
			return result;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.E(" + (source != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

    Scene2(int index, int slot) {
		try {
			this.index = index;
			this.slot = slot;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.<init>(" + index + ',' + slot + ')');
		}
	}

    static final Actor getLocDef(int packed, byte check) {
		try {
			locLookups++;
			if (check != 111)
				buffer = null;
			// index is the low 16 bits of packed; region comes from shifting packed right.
			int index = 65535 & packed;
			int region = packed >> -482675376;
			// A cache hit returns directly. On a miss, TileData.ensureModelLoaded loads the
			// region: on success the cache is read again, which can still give null for that
			// index, and on failure the result is null.
			return (TileScene2.locCache[region] != null && TileScene2.locCache[region][index] != null ? TileScene2.locCache[region][index] : (TileData.ensureModelLoaded(-10924, region) ? TileScene2.locCache[region][index] : null));
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.A(" + packed + ',' + check + ')');
		}
	}

    static final GameException readEncoded(byte check, BitReader buffer) {
		try {
			if (check != -80)
				toRadixString(false, 29, 124, -84);
			stringCalls++;
			return BufferBase.readBuffer(buffer, (byte) -26, 32767);
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.B(" + check + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

    static final void setClipBounds(int x1, int z1, int z2, int x2, int check) {
		try {
			// Any check other than -10 also runs toRadixString with a tag of 101, which sets
			// buffer to null.
			if (check != -10)
				toRadixString(false, -8, 101, -80);
			// The argument names do not match their targets: x1 sets clipRight, z1 clipLeft, x2
			// clipTop and z2 clipBottom. drawLocation reads these four fields.
			Rasterizer.clipRight = x1;
			setClipCalls++;
			Rasterizer.clipLeft = z1;
			Rasterizer.clipTop = x2;
			Rasterizer.clipBottom = z2;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.C(" + x1 + ',' + z1 + ',' + z2 + ',' + x2 + ',' + check + ')');
		}
	}

    public static void clearStatics4(byte check) {
		try {
			bitMasks = null;
			buffer = null;
			regionDefs = null;
			// A check of -44 or higher clears only the first three fields; a lower check also
			// clears hashTable, gameStore and emptyText.
			if (check >= -44)
				return;
			hashTable = null;
			gameStore = null;
			emptyText = null;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.D(" + check + ')');
		}
	}

    static final GameException toRadixString(boolean forceSign, int radix, int tag, int value) {
		boolean t = client.debugToggle;
		try {
			++radixCalls;
			// A radix outside 2..36 throws IllegalArgumentException, which the catch then wraps.
			if (radix < 2 || radix > 36)
				throw new IllegalArgumentException("Invalid radix:" + radix);
			// Counts the digits. With debugToggle false, this loop and the digit loop below are
			// plain while loops that alternate a test step and a work step. Example: 255 in radix
			// 16 gives rest 15, so length 2; a value of 0 keeps length 1.
			int length = 1;
			int rest = value / radix;
			boolean check = t == false;
			while (true) {
				if (check) {
					if (rest == 0)
						break;
					check = false;
				} else {
					length++;
					rest /= radix;
					check = true;
				}
			}
			if (tag != -23328)
				buffer = null;
			// one extra slot for the sign
			int size = length;
			// A negative value always takes a '-' slot, and forceSign adds a '+' slot for a
			// non-negative one. Example: 255 in radix 16 with forceSign gives size 3.
			if (value < 0 || forceSign)
				size++;
			byte[] data = new byte[size];
			// ~value <= -1 means value >= 0.
			if (~value <= -1) {
				if (forceSign)
					data[0] = (byte) (t ? 45 : 43);
			} else
				data[0] = (byte) 45;
			int i = 0;
			boolean digitCheck = t == false;
			while (true) {
				if (digitCheck) {
					if (~i <= ~length)
						break;
					digitCheck = false;
				} else {
					int previous = value;
					value /= radix;
					// Java's remainder keeps the sign of the dividend, so the digits of a negative
					// value are negated. This avoids overflow for Integer.MIN_VALUE.
					int digit = previous % radix;
					if (digit < 0)
						digit = -digit;
					previous = digit;
					// Digits above 9 are shifted by 39, so 10 becomes 48 + 49 = 'a' and 15 becomes
					// 'f', giving "ff" for 255.
					if (~previous < -10)
						previous += 39;
					int temp = previous;
					// Digits are written from the last byte backwards, least significant first.
					data[-i + size + -1] = (byte) (48 + temp);
					i++;
					digitCheck = true;
				}
			}
			// Returns the text as a GameException carrying data and length.
			GameException result = new GameException();
			result.length = size;
			result.data = data;
			return result;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.G(" + forceSign + ',' + radix + ',' + tag + ',' + value + ')');
		}
	}

    static final void drawLocation(int x, int z, int h, int locId, int locType, int check) {
		try {
			clipCount++;
			if (check != -4838)
				buffer = null;
			// Equal z and h take the CircleRenderer path. Otherwise the box x-z..x+z by
			// locType-h..locType+h is checked against the clip rectangle. Example: x 10 with z 5
			// spans 5..15, so a clipLeft of 6 routes to GameRenderer.drawFilledCircle; a box fully
			// inside the rectangle goes to ShapeRenderer.
			if (~z == ~h)
				CircleRenderer.draw(z, true, locId, x, locType);
			else if (~(-z + x) > ~Rasterizer.clipLeft || ~(x - -z) < ~Rasterizer.clipRight || ~(-h + locType) > ~Rasterizer.clipTop || ~Rasterizer.clipBottom > ~(h + locType))
				GameRenderer.drawFilledCircle(locType, h, locId, x, 3, z);
			else
				ShapeRenderer.draw(locId, locType, (byte) 58, h, z, x);
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qf.F(" + x + ',' + z + ',' + h + ',' + locId + ',' + locType + ',' + check + ')');
		}
	}
}
