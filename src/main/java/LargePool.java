/**
 * The pooled 30000 byte buffers.
 */
final class LargePool {
	/**
	 * The pool has room for at most 50 buffers.
	 */
	static byte[][] buffers = new byte[50][];
}
