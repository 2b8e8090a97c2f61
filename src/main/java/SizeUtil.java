final class SizeUtil {
	/**
	 * Smallest power of two that is at least size, so a grown table leaves room for later growth.
	 * The guard is not used.
	 */
	static final int capacityFor(byte guard, int size) {
		// Example: size 100 gives 128, size 128 gives 128, and size 0 or 1 gives 1.
		int capacity = 1;
		while (capacity < size)
			capacity <<= 1;
		return capacity;
	}
}
