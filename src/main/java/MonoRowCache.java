/**
 * Row cache of a monochrome texture operation. getRow hands out the row buffer and sets dirty
 * when the row has to be computed (first use, or its buffer was taken from the least recently
 * used row).
 */
final class MonoRowCache {
	boolean dirty;
	private int capacity;
	private int width;
	private int[][] rows;
	private int[] lastUse;
	private int used;
	private int clock;

	MonoRowCache(int capacity, int height, int width) {
		// A capacity of zero or less, or one above height, gives one buffer per row.
		this.capacity = capacity <= 0 || capacity > height ? height : capacity;
		this.width = width;
		this.rows = new int[height][];
		this.lastUse = new int[height];
	}

	final int[] getRow(int row, byte guard) {
		int[] buffer = rows[row];
		// The use is stamped before the lookup, so a hit also counts as recent use.
		lastUse[row] = ++clock;
		if (buffer != null) {
			dirty = false;
			return buffer;
		}
		if (used < capacity) {
			buffer = new int[width];
			used++;
		} else {
			// Every buffer is taken, so the buffer of the least recently used row is reused.
			int oldest = -1;
			for (int i = 0; i < rows.length; i++) {
				if (rows[i] != null && (oldest == -1 || lastUse[i] < lastUse[oldest]))
					oldest = i;
			}
			buffer = rows[oldest];
			// That row loses its buffer, so its next getRow sets dirty and recomputes it.
			rows[oldest] = null;
		}
		rows[row] = buffer;
		dirty = true;
		return buffer;
	}
}
