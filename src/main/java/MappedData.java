/**
 * Stores unpacked archive data: large files go to a direct buffer when allowed, others stay a
 * byte array (copied on request).
 */
final class MappedData {
	static final Object unpackData(byte[] data, boolean allowBuffer, boolean copy) {
		if (data == null)
			return null;
		// Only data longer than 136 bytes goes to a native buffer; 136 bytes or fewer stay an
		// array.
		if (allowBuffer && data.length > 136) {
			BufferBase buffer = new NativeBuffer();
			buffer.process(data, true);
			return buffer;
		}
		// Without copy the caller's own array is returned, so later changes to it show through.
		if (copy)
			return data.clone();
		return data;
	}
}
