/**
 * Reads the bytes of a stored archive blob, which is either a byte array or a buffer.
 */
final class BlobUtil {
	static final byte[] unwrap(int guard, boolean copy, Object blob) {
		if (blob == null)
			return null;
		if (blob instanceof byte[]) {
			byte[] bytes = (byte[]) blob;
			return copy ? (byte[]) bytes.clone() : bytes;
		}
		// Any other blob type fails this cast with a ClassCastException.
		return ((BufferBase) blob).readBytes(0);
	}
}
