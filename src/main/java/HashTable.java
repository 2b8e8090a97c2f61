final class HashTable {
	/**
	 * A connection to a server: bytes are read and written straight through the socket's
	 * streams. Once closed, reads and writes do nothing and available returns 0.
	 */
	private final java.net.Socket socket;
	private final java.io.InputStream input;
	private final java.io.OutputStream output;
	private boolean closed;

	HashTable(java.net.Socket socket) throws java.io.IOException {
		this.socket = socket;
		// A blocking read waits at most 30 seconds before it throws.
		socket.setSoTimeout(30000);
		// Small packets go out at once instead of being held back to be combined.
		socket.setTcpNoDelay(true);
		input = socket.getInputStream();
		output = socket.getOutputStream();
	}

	/**
	 * Number of bytes that can be read without blocking. The guard is not used.
	 */
	final int available(int guard) throws java.io.IOException {
		if (closed)
			return 0;
		return input.available();
	}

	/**
	 * Reads exactly length bytes into dst from offset, waiting for them as needed. The guard is
	 * not used.
	 */
	final void read(int length, int guard, int offset, byte[] dst) throws java.io.IOException {
		if (closed)
			return;
		while (length > 0) {
			int count = input.read(dst, offset, length);
			// -1 means the stream has ended; throwing keeps the loop from spinning on a closed
			// connection.
			if (count <= 0)
				throw new java.io.EOFException();
			offset += count;
			length -= count;
		}
	}

	/**
	 * Writes length bytes of src from offset. The guard is not used.
	 */
	final void write(int guard, int length, int offset, byte[] src) throws java.io.IOException {
		if (closed)
			return;
		output.write(src, offset, length);
	}

	/**
	 * Pushes out what the socket still buffers; a connection that fails here is closed. The guard
	 * is not used.
	 */
	final void flushPending(byte guard) {
		if (closed)
			return;
		try {
			output.flush();
		} catch (java.io.IOException e) {
			close(true);
		}
	}

	final void close(boolean flag) {
		if (closed)
			return;
		// Set first, so that a second close does nothing more.
		closed = true;
		try {
			input.close();
			output.close();
			socket.close();
		} catch (java.io.IOException e) {
		}
	}
}
