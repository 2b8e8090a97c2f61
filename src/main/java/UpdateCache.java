/**
 * The entries the server sends in packet 7 (ChatCommands.decodeUpdates), each a block of bytes
 * kept under an int id; packet 122 picks one by id (fetch). An entry is a BitReader over its
 * bytes, so the one who takes it can read it from the start.
 */
final class UpdateCache {
	private NodeRing entries = new NodeRing(64);

	/**
	 * Stores data under id, in place of the entry held there; empty data drops the entry.
	 */
	final void store(int id, byte[] data) {
		Decoder old = entries.get((byte) -91, (long) id);
		// The old entry is unlinked before the new one is put, so an id never holds two entries.
		if (old != null)
			old.unlink(0);
		// Empty data only removes; with no old entry it changes nothing.
		if (data.length > 0)
			entries.put(new BitReader(data), (byte) -14, (long) id);
	}

	/**
	 * The entry held under id, read position back at its start, or null when none is held. The
	 * guard is not used.
	 */
	final BitReader fetch(int guard, int id) {
		BitReader entry = (BitReader) entries.get((byte) -91, (long) id);
		// Reset on every fetch, so repeated fetches of one entry each read from its first byte.
		if (entry != null)
			entry.position = 0;
		return entry;
	}
}
