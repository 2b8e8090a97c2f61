/**
 * The pooled 5000 byte buffers.
 */
final class MediumPool {
	/**
	 * 250 slots, each null until it holds a buffer.
	 */
	static byte[][] buffers = new byte[250][];
}
