/**
 * Array copy and fill helpers.
 */
final class ArrayUtil {
	/**
	 * Wraps System.arraycopy, so overlapping ranges within one array still copy correctly.
	 */
	static final void copy(Object source, int sourceOffset, Object target, int targetOffset, int length) {
		System.arraycopy(source, sourceOffset, target, targetOffset, length);
	}

	/**
	 * Writes value into array[offset] through array[offset + length - 1]; a length of 0 or less
	 * writes nothing.
	 */
	static final void fill(int[] array, int offset, int length, int value) {
		for (int i = offset; i < offset + length; i++)
			array[i] = value;
	}

	/**
	 * Zeroes length ints from offset; clear(a, 2, 3) zeroes a[2] to a[4].
	 */
	static final void clear(int[] array, int offset, int length) {
		fill(array, offset, length, 0);
	}
}
