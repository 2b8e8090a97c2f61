/**
 * Produces output rows as a shrunken copy of the input, tiled scaleX times across and scaleY times
 * down the TextureDims area. readSettings sets the two scales from a BitReader. getRows fills
 * three channels from getColourInput and getRow fills one mono row from getMonoInput. Each does
 * this only when its cache marks the rows dirty, and otherwise returns the cached result.
 */
final class TileScene2 extends Component2 {

    static int frameCount;

    /**
     * Defaults to 4; readSettings can replace it with an unsigned byte 0..255.
     */
    private int scaleY = 4;

    static GameException colorTag = StringDecoder.encodeString((byte) 86, " <col=ffffff>");

    static int drawCount;

    static Actor[][] locCache;

    /**
     * Defaults to 4; readSettings can replace it with an unsigned byte 0..255.
     */
    private int scaleX = 4;

    static Platform cacheLoader;

    static int callCount;

    /**
     * A 104 x 104 grid; set to null by clearCaches and by getRow with a non-zero check.
     */
    static int[][] tileFlags = new int[104][104];

    public TileScene2() {
		super(1, false);
	}

    final void readSettings(BitReader reader, int opcode, int unused) {
        boolean v = client.debugToggle;
		try {
			// Any unused value other than 1000 returns without reading or counting.
			if (unused != 1000)
				return;
			// Opcode 0 reads scaleX, opcode 1 reads scaleY, and any other opcode only counts. With
			// debugToggle true, opcodes 0 and 1 both read the two scales.
			if (opcode != 0) {
				if (opcode != 1) {
					frameCount++;
					return;
				}
				if (!v) {
					scaleY = reader.readUnsignedByte(-1797813752);
					frameCount++;
					return;
				}
			}
			scaleX = reader.readUnsignedByte(-1797813752);
			if (v)
				scaleY = reader.readUnsignedByte(-1797813752);
			frameCount++;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qc.A(" + (reader != null ? "{...}" : "null") + ',' + opcode + ',' + unused + ')');
		}
	}

    public static void clearCaches(int check) {
		try {
			locCache = null;
			colorTag = null;
			tileFlags = null;
			cacheLoader = null;
			// Any other check recurses once with 104, clearing the same fields again.
			if (check == 104)
				return;
			clearCaches(104);
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qc.B(" + check + ')');
		}
	}

    final int[][] getRows(int upscale, byte level) {
        boolean t = client.debugToggle;
		try {
			++callCount;
			// A level other than 9 clears the caches first. A level of 9 gives the colorCache
			// argument 9 - 29668 = -29659.
			if (level != 9)
				clearCaches(-115);
			int[][] result = colorCache.getRows(level - 29668, upscale);
			// Rows are recomputed only when colorCache marks them dirty; otherwise the cached rows
			// are returned as they are.
			if (colorCache.dirty) {
				// The source grid shrinks by the scale: a width of 128 with scaleX 4 gives xn 32.
				int xn = TextureDims.width / scaleX;
				int zn = TextureDims.height / scaleY;
				int[][] s;
				// Requires zn > 0. A scaleY above the texture height makes zn 0, and every row
				// then samples input row 0. Example: height 128, scaleY 4 and upscale 70 give 70 %
				// 32 = 6, so the input row is 6*128/32 = 24.
				if (~zn < -1) {
					int x = upscale % zn;
					s = getColourInput(0, (byte) -120, x * TextureDims.height / zn);
					if (t)
						s = getColourInput(0, (byte) -72, 0);
				} else
					s = getColourInput(0, (byte) -72, 0);
				int[] srcY = s[1];
				int[] srcX = s[0];
				int[] srcZ = s[2];
				int[] dstY = result[0];
				int[] dstX = result[1];
				int[] dstZ = result[2];
				int i = 0;
				boolean check = t == false;
				while (true) {
					if (check) {
						if (i >= TextureDims.width)
							break;
						check = false;
					} else {
						int m;
						if (~xn < -1) {
							// Output x repeats every xn pixels. With xn 32 and width 128, i 40
							// gives 8 and samples m = 8*128/32 = 32, so each copy takes every
							// fourth input pixel.
							int x = i % xn;
							m = x * TextureDims.width / xn;
							if (t)
								m = 0;
						} else
							m = 0;
						// Channels are copied in order despite the names: result[0] from s[0],
						// result[1] from s[1] and result[2] from s[2].
						dstY[i] = srcX[m];
						dstX[i] = srcY[m];
						dstZ[i] = srcZ[m];
						i++;
						check = true;
					}
				}
			}
			return result;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qc.D(" + upscale + ',' + level + ')');
		}
	}

    final int[] getRow(int check, int row) {
        boolean t = client.debugToggle;
		try {
			// A non-zero check also sets tileFlags to null.
			if (check != 0)
				tileFlags = null;
			int[] result = rowCache.getRow(row, (byte) -122);
			drawCount++;
			// Applies the same scaling as getRows to one mono row: row % zn picks the input row
			// and i % xn picks each output pixel.
			if (rowCache.dirty) {
				int xn = TextureDims.width / scaleX;
				int zn = TextureDims.height / scaleY;
				int[] s;
				if (zn > 0) {
					int x = row % zn;
					s = getMonoInput(TextureDims.height * x / zn, 0, (byte) 18);
					if (t)
						s = getMonoInput(0, 0, (byte) 18);
				} else
					s = getMonoInput(0, 0, (byte) 18);
				int i = 0;
				boolean loopCheck = t == false;
				while (true) {
					if (loopCheck) {
						if (TextureDims.width <= i)
							break;
						loopCheck = false;
					} else {
						// An xn of 0, from a scaleX above the width, fills the whole row with
						// input pixel 0.
						if (~xn >= -1) {
							result[i] = s[0];
							if (t) {
								int x = i % xn;
								result[i] = s[x * TextureDims.width / xn];
							}
						} else {
							int x = i % xn;
							result[i] = s[x * TextureDims.width / xn];
						}
						i++;
						loopCheck = true;
					}
				}
			}
			return result;
		} catch (RuntimeException ex) {
			throw GameException.wrapException(ex, "qc.E(" + check + ',' + row + ')');
		}
	}
}
