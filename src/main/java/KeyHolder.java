import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Socket connection with blocking writes. The statics hold the identity kit loader (kits are
 * group 3 of the config archive TileRenderer2.primaryCache, cached by id) and a text.
 */
final class KeyHolder {
	static GameException holderText = StringDecoder.encodeString((byte) 86, "Holder");
	static LruCache kitCache = new LruCache(64);
	private Socket socket;
	private InputStream input;
	private OutputStream output;
	private boolean closed;

	KeyHolder(Socket socket) throws IOException {
		this.socket = socket;
		socket.setSoTimeout(30000);
		socket.setTcpNoDelay(true);
		input = socket.getInputStream();
		output = socket.getOutputStream();
	}

	/**
	 * Writes length bytes of data from offset.
	 */
	final void write(int guard, int length, int offset, byte[] data) throws IOException {
		if (closed)
			return;
		output.write(data, offset, length);
	}

	final void close(boolean unused) throws IOException {
		if (closed)
			return;
		closed = true;
		input.close();
		output.close();
		socket.close();
	}

	static final KitType get(int id, int guard) {
		KitType kit = (KitType) kitCache.get(-101, (long) id);
		if (kit != null)
			return kit;
		byte[] data = TileRenderer2.primaryCache.getFile(id, 0, 3);
		kit = new KitType();
		if (data != null)
			kit.decode(new BitReader(data));
		kitCache.put((long) id, kit, true);
		return kit;
	}
}
