import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

/** Game data job: a container made here comes back through the code's own unpacking as the original bytes. */
public class UnpackerTest {

	private static final byte[] ORIGINAL = "a group of game data, a group of game data, and some more bytes"
			.getBytes();

	/** Container: type byte, 4-byte stored length, 4-byte unpacked length, then the stored bytes. */
	private static byte[] container(int type, byte[] stored) {
		// 9 header bytes: the type, then two 4-byte lengths.
		byte[] data = new byte[9 + stored.length];
		data[0] = (byte) type;
		putInt(data, 1, stored.length);
		// Every container here unpacks to ORIGINAL, so its length is always the unpacked length.
		putInt(data, 5, ORIGINAL.length);
		System.arraycopy(stored, 0, data, 9, stored.length);
		return data;
	}

	private static void putInt(byte[] data, int at, int value) {
		data[at] = (byte) (value >> 24);
		data[at + 1] = (byte) (value >> 16);
		data[at + 2] = (byte) (value >> 8);
		data[at + 3] = (byte) value;
	}

	@Test
	public void bzip2AndGzipContainersUnpackToTheOriginal() throws IOException {
		ByteArrayOutputStream bzip2 = new ByteArrayOutputStream();
		// Block size 1 makes the header "BZh1", the 4 bytes cut off below.
		try (OutputStream out = new BZip2CompressorOutputStream(bzip2, 1)) {
			out.write(ORIGINAL);
		}
		// The stored bzip2 stream has no "BZh1" header: the decoder starts at the first block.
		byte[] headerless = Arrays.copyOfRange(bzip2.toByteArray(), 4, bzip2.size());
		assertArrayEquals(ORIGINAL, Unpacker.unpack(0, container(1, headerless)));

		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		try (OutputStream out = new GZIPOutputStream(gzip)) {
			out.write(ORIGINAL);
		}
		assertArrayEquals(ORIGINAL, Unpacker.unpack(0, container(2, gzip.toByteArray())));
	}

	@Test
	public void plainContainerIsCopiedAndOneOverTheLengthLimitIsRejected() {
		// A type 0 container has no unpacked length, so its header is 5 bytes; byte 0 stays 0, the
		// type.
		byte[] plain = new byte[5 + ORIGINAL.length];
		putInt(plain, 1, ORIGINAL.length);
		System.arraycopy(ORIGINAL, 0, plain, 5, ORIGINAL.length);
		assertArrayEquals(ORIGINAL, Unpacker.unpack(0, plain));

		// A limit one under the stored length makes the same container fail; it is set back to 0
		// whatever happens.
		PixelBlender.cursor = ORIGINAL.length - 1;
		try {
			Unpacker.unpack(0, plain);
			fail("a stored length above the limit must be rejected");
		} catch (RuntimeException expected) {
		} finally {
			PixelBlender.cursor = 0;
		}
	}
}
