/**
 * Vorbis floor (type 1): a piecewise linear curve over the block, read from the setup header by
 * the constructor and, per packet, by decode; apply multiplies the residue by the curve. The
 * static is a world-map table kept here.
 */
final class Floor {
	/**
	 * World-map table kept here; no method of Floor reads or writes it.
	 */
	static byte[][][] underlays;
	/**
	 * Y range for each multiplier from 1 to 4, indexed by multiplier - 1; for example, multiplier
	 * 2 gives 128.
	 */
	private static final int[] RANGES = { 256, 128, 86, 64 };
	/**
	 * Amplitude factor for each floor level, indexed in apply by a point's final y times the
	 * multiplier.
	 */
	private static final float[] INVERSE_DB = new float[256];
	/**
	 * Class of each partition; each class has its own dimension count, subclass bits, master book
	 * and subclass books.
	 */
	private int[] partitionClasses;
	private int[] classDimensions;
	private int[] classSubclasses;
	private int[] classMasterbooks;
	private int[][] subclassBooks;
	private int multiplier;
	/**
	 * X of each point: point 0 is at 0, point 1 at the block's right end, and the rest follow in
	 * the order they were read, not sorted.
	 */
	private int[] xList;
	/**
	 * Raw per-point values of the last packet decode accepted; apply turns them into finalY.
	 */
	private int[] yList;
	private int[] finalY;
	/**
	 * Whether a point ends a drawn segment; apply sets it for each packet.
	 */
	private boolean[] used;

	static {
		// 256 steps from about -140 dB to 0 dB.
		for (int i = 0; i < 256; i++)
			INVERSE_DB[i] = (float) Math.pow(10.0, (i - 255) * 0.02734375);
	}

	/**
	 * Must run while the Vorbis reader stands at this floor in the setup header, because every
	 * field is read in a fixed bit order.
	 */
	Floor() {
		// The floor type (16 bits) is always 1 here.
		VorbisDecoder.readBits(16);
		int partitions = VorbisDecoder.readBits(5);
		int maxClass = -1;
		partitionClasses = new int[partitions];
		for (int p = 0; p < partitions; p++) {
			partitionClasses[p] = VorbisDecoder.readBits(4);
			if (partitionClasses[p] > maxClass)
				maxClass = partitionClasses[p];
		}
		// With no partitions maxClass stays -1, so these arrays are empty and only the two
		// endpoints exist.
		classDimensions = new int[maxClass + 1];
		classSubclasses = new int[maxClass + 1];
		classMasterbooks = new int[maxClass + 1];
		subclassBooks = new int[maxClass + 1][];
		for (int c = 0; c <= maxClass; c++) {
			classDimensions[c] = VorbisDecoder.readBits(3) + 1;
			classSubclasses[c] = VorbisDecoder.readBits(2);
			if (classSubclasses[c] != 0)
				classMasterbooks[c] = VorbisDecoder.readBits(8);
			// One book per combination of subclass bits; for example, 2 bits give 4 books.
			subclassBooks[c] = new int[1 << classSubclasses[c]];
			for (int j = 0; j < subclassBooks[c].length; j++)
				subclassBooks[c][j] = VorbisDecoder.readBits(8) - 1;
		}
		multiplier = VorbisDecoder.readBits(2) + 1;
		int rangeBits = VorbisDecoder.readBits(4);
		// Two endpoints plus each partition's dimensions; for example, partitions of classes with
		// 3 and 2 dimensions give 7 points.
		int values = 2;
		for (int p = 0; p < partitions; p++)
			values += classDimensions[partitionClasses[p]];
		xList = new int[values];
		xList[0] = 0;
		// For example, rangeBits 7 puts point 1 at x 128.
		xList[1] = 1 << rangeBits;
		int index = 2;
		for (int p = 0; p < partitions; p++) {
			for (int j = 0; j < classDimensions[partitionClasses[p]]; j++)
				xList[index++] = VorbisDecoder.readBits(rangeBits);
		}
		yList = new int[values];
		finalY = new int[values];
		used = new boolean[values];
	}

	/**
	 * Number of significant bits: 255 gives 8 and 0 gives 0.
	 */
	private static final int bitLength(int value) {
		int bits = 0;
		while (value > 0) {
			bits++;
			value >>>= 1;
		}
		return bits;
	}

	/**
	 * Reads the floor of one packet; false when the channel is silent in it.
	 */
	final boolean decode() {
		// A 0 bit marks the channel unused in this packet, and yList keeps its old contents.
		if (VorbisDecoder.readBit() == 0)
			return false;
		int range = RANGES[multiplier - 1];
		// For example, multiplier 1 gives range 256, so each endpoint takes bitLength(255) = 8
		// bits.
		int bits = bitLength(range - 1);
		yList[0] = VorbisDecoder.readBits(bits);
		yList[1] = VorbisDecoder.readBits(bits);
		int offset = 2;
		for (int p = 0; p < partitionClasses.length; p++) {
			int c = partitionClasses[p];
			int subBits = classSubclasses[c];
			int mask = (1 << subBits) - 1;
			// The master book's entry packs one subclass choice per dimension, subBits each, with
			// the low bits first.
			int value = subBits > 0 ? VorbisDecoder.codebooks[classMasterbooks[c]].readEntry() : 0;
			for (int j = 0; j < classDimensions[c]; j++) {
				// For example, with subBits 2 and value 0b1101, the first dimension uses book
				// index 1 and the next uses index 3.
				int book = subclassBooks[c][value & mask];
				value >>>= subBits;
				yList[offset++] = book >= 0 ? VorbisDecoder.codebooks[book].readEntry() : 0;
			}
		}
		return true;
	}

	/**
	 * Integer point on the line at x, rounded toward y0; x1 must exceed x0. For example,
	 * (0,10)-(8,2) at x 2 gives 10 - 16/8 = 8.
	 */
	private static final int renderPoint(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		int err = Math.abs(dy) * (x - x0);
		int off = err / adx;
		return dy < 0 ? y0 - off : y0 + off;
	}

	/**
	 * Bresenham walk that scales samples x0 up to x1 (x1 excluded) and stops at n. For example,
	 * (0,0)-(4,10) gives y 0, 2, 5, 7.
	 */
	private static final void renderLine(int x0, int y0, int x1, int y1, float[] samples, int n) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		int ady = Math.abs(dy);
		int base = dy / adx;
		int sy = dy < 0 ? base - 1 : base + 1;
		int y = y0;
		int err = 0;
		// Keeps only the remainder left after the whole-step slope base, which the error term then
		// accumulates.
		ady -= Math.abs(base) * adx;
		if (x0 < n)
			samples[x0] *= INVERSE_DB[y];
		for (int x = x0 + 1; x < x1 && x < n; x++) {
			err += ady;
			if (err >= adx) {
				err -= adx;
				y += sy;
			} else {
				y += base;
			}
			samples[x] *= INVERSE_DB[y];
		}
	}

	/**
	 * Multiplies the first n samples by the curve of the last decoded floor.
	 */
	final void apply(float[] samples, int n) {
		int values = xList.length;
		int range = RANGES[multiplier - 1];
		used[0] = true;
		used[1] = true;
		finalY[0] = yList[0];
		finalY[1] = yList[1];
		for (int i = 2; i < values; i++) {
			int low = 0;
			int high = 1;
			int lowX = 0;
			int highX = xList[1];
			// Nearest earlier neighbours: low is the largest x below this point (default point 0),
			// and high is the smallest x above it (default point 1).
			for (int j = 0; j < i; j++) {
				int x = xList[j];
				if (x > lowX && x < xList[i]) {
					low = j;
					lowX = x;
				}
				if (x < highX && x > xList[i]) {
					high = j;
					highX = x;
				}
			}
			int predicted = renderPoint(lowX, finalY[low], highX, finalY[high], xList[i]);
			int value = yList[i];
			int highRoom = range - predicted;
			int lowRoom = predicted;
			// Twice the distance to the nearer edge of the range; values below it alternate around
			// the prediction.
			int room = (highRoom < lowRoom ? highRoom : lowRoom) << 1;
			if (value != 0) {
				used[low] = true;
				used[high] = true;
				used[i] = true;
				// For example, with range 256 and predicted 200, room is 112: value 120 gives 200
				// - 120 + 55 = 135, value 5 gives 197, and value 6 gives 203.
				if (value >= room)
					finalY[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
				else
					finalY[i] = (value & 1) != 0 ? predicted - (value + 1 >> 1) : predicted + (value >> 1);
			} else {
				// A zero keeps the prediction for later neighbours but draws no segment end here.
				used[i] = false;
				finalY[i] = predicted;
			}
		}
		// Points in order of x.
		int[] order = new int[values];
		for (int i = 0; i < values; i++)
			order[i] = i;
		// Stable insertion sort of the point indexes by x.
		for (int i = 1; i < values; i++) {
			int current = order[i];
			int j = i - 1;
			while (j >= 0 && xList[order[j]] > xList[current]) {
				order[j + 1] = order[j];
				j--;
			}
			order[j + 1] = current;
		}
		// order[0] is point 0, since xList[0] is 0 and the sort is stable.
		int lx = 0;
		int ly = finalY[order[0]] * multiplier;
		int hx = 0;
		// Draws a segment from each used point to the next one; unused points are bridged over.
		for (int k = 1; k < values; k++) {
			int i = order[k];
			if (used[i]) {
				hx = xList[i];
				int hy = finalY[i] * multiplier;
				renderLine(lx, ly, hx, hy, samples, n);
				lx = hx;
				ly = hy;
			}
		}
		// Samples past the last used point keep that point's level; point 1 is always used, so hx
		// is at least xList[1].
		float last = INVERSE_DB[ly];
		for (int x = hx; x < n; x++)
			samples[x] *= last;
	}
}
