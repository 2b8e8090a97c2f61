final class StringUtil {

	static GameException tracePrefix = StringDecoder.encodeString((byte) 86, "Script trace: ");

	/**
	 * Writes a chat text into the packet: its length as a smart, then the text compressed with
	 * the chat codec (the reverse of BufferBase.readBuffer).
	 */
	static final void writeEncoded(PolygonBuffer buffer, GameException text, int guard) {
		// The prefix is the unpacked length. pack returns the bytes it wrote, and that advances
		// position.
		buffer.writeSmart(text.length(-61), 15549);
		buffer.position += Unpacker.graphics.pack(text.data, 0, text.length, buffer.buffer, buffer.position);
	}
}
