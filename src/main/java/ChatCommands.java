/**
 * Prefix of the server messages that carry an assist request.
 */
final class ChatCommands {
	static GameException assistReqPrefix = StringDecoder.encodeString((byte) 86, "assistreq:");

	/**
	 * Shows the status text the server sent (packet 90) in the status line of the page the applet
	 * runs in; without an applet there is no page. The guard is not used.
	 */
	static final void setStatus(GameException text, int guard) {
		// Only the first text.length bytes are shown, decoded with the platform charset.
		if (client.applet != null)
			client.applet.showStatus(new String(text.data, 0, text.length));
	}

	/**
	 * Reads packet 7 (size bytes of buffer): entries of an int id, an unsigned short length and
	 * that many bytes, each stored in cache under its id (length 0 drops the entry). The guard is
	 * not used. NOTE: the sources give no layout for this packet; this one is plain.
	 */
	static final void decodeUpdates(int size, PolygonBuffer buffer, int guard, UpdateCache cache) {
		// end bounds the loop so the entries are read from size bytes of the packet.
		int end = buffer.position + size;
		while (buffer.position < end) {
			int id = buffer.readInt(116);
			// A length of 0 gives an empty array, which store receives as a drop.
			byte[] data = new byte[buffer.readUnsignedShort((byte) -100)];
			buffer.readBytes(data.length, data, 127, 0);
			cache.store(id, data);
		}
	}
}
