/**
 * Smooth value noise in 0..255 for procedural terrain heights.
 */
final class NoiseGenerator {

	private static final int raw(int x, int y) {
		int n = x + y * 57;
		n = n << 13 ^ n;
		int value = n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff;
		// The masked hash is 31 bits, and bits 19 to 26 give the 0..255 result.
		return value >> 19 & 0xff;
	}

	private static final int smooth(int x, int y) {
		int corners = raw(x - 1, y - 1) + raw(x + 1, y - 1) + raw(x - 1, y + 1) + raw(x + 1, y + 1);
		int sides = raw(x - 1, y) + raw(x + 1, y) + raw(x, y - 1) + raw(x, y + 1);
		// The weights are 4/16 + 4/8 + 1/4 = 1; with every raw value at 255 the result is 63 + 127
		// + 63 = 253.
		return corners / 16 + sides / 8 + raw(x, y) / 4;
	}

	/**
	 * Noise at x, y with cells scale units wide, blended with a cosine curve between cells.
	 */
	static final int sample(int y, int scale, byte check, int x) {
		int cellX = x / scale;
		int cellY = y / scale;
		// The mask needs scale to be a power of two; for example, scale 8 and x 21 give cell 2,
		// fraction 5.
		int fracX = x & scale - 1;
		int fracY = y & scale - 1;
		int a = smooth(cellX, cellY);
		int b = smooth(cellX + 1, cellY);
		int c = smooth(cellX, cellY + 1);
		int d = smooth(cellX + 1, cellY + 1);
		int top = Model2.interpolate(fracX, b, a, 0, scale);
		int bottom = Model2.interpolate(fracX, d, c, 0, scale);
		return Model2.interpolate(fracY, bottom, top, 0, scale);
	}
}
