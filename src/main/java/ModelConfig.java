import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The gzip decompressor of cache containers (compression type 2).
 */
final class ModelConfig {
	static ModelConfig modelStore = new ModelConfig();

	private Inflater inflater;

	/**
	 * Inflates the gzip stream that starts at the reader's position (a 10-byte header, the
	 * deflate data and an 8-byte trailer) into out.
	 */
	final void decompress(byte[] out, boolean flag, BitReader reader) {
		byte[] data = reader.buffer;
		int start = reader.position;
		// A gzip stream must start with the bytes 0x1f 0x8b (31 and -117 as signed bytes).
		if (data[start] != 31 || data[start + 1] != -117)
			throw new RuntimeException();
		if (inflater == null)
			inflater = new Inflater(true);
		try {
			// The 10-byte header and 8-byte trailer are cut off, so the stream has to run to the
			// end of the buffer.
			inflater.setInput(data, start + 10, data.length - start - 18);
			inflater.inflate(out);
		} catch (DataFormatException e) {
			// The inflater is reset on failure too, so that the next container starts clean.
			inflater.reset();
			throw new RuntimeException();
		}
		inflater.reset();
	}
}
