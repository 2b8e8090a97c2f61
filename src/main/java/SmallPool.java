/**
 * Holds 1000 byte-array slots, each null until a buffer is stored.
 */
final class SmallPool {
	static byte[][] buffers = new byte[1000][];
}
