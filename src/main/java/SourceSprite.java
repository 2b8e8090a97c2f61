/**
 * One store of the disk cache: an index file of 6-byte entries (3-byte size, 3-byte first
 * sector) and the shared data file of 520-byte sectors, each an 8-byte header (2-byte file id,
 * 2-byte chunk number, 3-byte next sector, 1-byte store id) and 512 bytes of data. The statics
 * are client state scattered here: the input lock, the stereo flag, the drag-sync object, the
 * player flag sprites and some texts.
 */
final class SourceSprite {
	static Object lock = new Object();
	static Object current;
	static boolean stereo;
	static Sprite[] flagSprites;
	static GameException germanActiveLabel = StringDecoder.encodeString((byte) 86, "Aktiv");
	static GameException spriteText = StringDecoder.encodeString((byte) 86, "Sprite");
	static GameException sourceText = StringDecoder.encodeString((byte) 86, "Source");
	static GameException scrollText = StringDecoder.encodeString((byte) 86, "Scroll");
	static GameException hintText = StringDecoder.encodeString((byte) 86, "Hint");
	static GameException opcode6Line2 = StringDecoder.encodeString((byte) 86, "Please try again");
	static GameException opcode25Line3 = StringDecoder.encodeString((byte) 86, "Please try again");
	static GameException opcode20Line3 = StringDecoder.encodeString((byte) 86, "Please try again");

	/**
	 * This buffer is shared by every store and used only inside synchronized (dataFile) blocks.
	 */
	private static byte[] sector = new byte[520];

	private final int storeId;
	private final TextureCache dataFile;
	private final TextureCache indexFile;
	private final int maxSize;

	SourceSprite(int storeId, TextureCache dataFile, TextureCache indexFile, int maxSize) {
		this.storeId = storeId;
		this.dataFile = dataFile;
		this.indexFile = indexFile;
		this.maxSize = maxSize;
	}

	/**
	 * The stored file id, or null when it is missing or its sectors do not check out.
	 */
	final byte[] read(byte check, int id) {
		synchronized (dataFile) {
			try {
				// The entry for id sits at id * 6. Example: id 10 needs an index of at least 66
				// bytes.
				if (indexFile.length() < id * 6 + 6)
					return null;
				byte[] entry = new byte[6];
				indexFile.seek(id * 6, -11320);
				indexFile.read(entry, 105);
				// The size and the start sector are each 3-byte big-endian values.
				int size = ((entry[0] & 0xff) << 16) + ((entry[1] & 0xff) << 8) + (entry[2] & 0xff);
				int sectorId = ((entry[3] & 0xff) << 16) + ((entry[4] & 0xff) << 8) + (entry[5] & 0xff);
				if (size < 0 || size > maxSize)
					return null;
				// Only whole sectors count. Sector 0 is never a valid start, because 0 marks the
				// end of a chain.
				long sectors = dataFile.length() / 520L;
				if (sectorId <= 0 || sectorId > sectors)
					return null;
				byte[] out = new byte[size];
				int done = 0;
				// Chunks count from 0, and each carries up to 512 bytes. Example: a size of 1300
				// takes 512, 512 and 276 bytes.
				for (int chunk = 0; done < size; chunk++) {
					// If the chain ends before size bytes are read, the file is truncated.
					if (sectorId == 0)
						return null;
					dataFile.seek(sectorId * 520L, -11320);
					dataFile.read(sector, 105);
					int fileId = ((sector[0] & 0xff) << 8) + (sector[1] & 0xff);
					int chunkId = ((sector[2] & 0xff) << 8) + (sector[3] & 0xff);
					int next = ((sector[4] & 0xff) << 16) + ((sector[5] & 0xff) << 8) + (sector[6] & 0xff);
					int store = sector[7] & 0xff;
					// The header must name this file (the low 16 bits of the id), this chunk and
					// this store.
					if (fileId != (id & 0xffff) || chunkId != chunk || store != storeId)
						return null;
					if (next < 0 || next > sectors)
						return null;
					int count = Math.min(512, size - done);
					System.arraycopy(sector, 8, out, done, count);
					done += count;
					sectorId = next;
				}
				return out;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Stores length bytes of data as file id, over its old sectors while their headers still
	 * match and in new sectors at the end of the data file after that; when an old sector turns
	 * out to hold another file, all in new sectors. False when a file operation fails.
	 */
	final boolean write(int id, byte[] data, int length, int check) {
		synchronized (dataFile) {
			// The first try reuses the old chain. When a sector there belongs to another file,
			// everything is rewritten in new sectors.
			return write(id, data, length, true) || write(id, data, length, false);
		}
	}

	/**
	 * One try of write, over the old sectors (reuse) or not; false when a sector to reuse holds
	 * another file or a file operation fails.
	 */
	private boolean write(int id, byte[] data, int length, boolean reuse) {
		synchronized (dataFile) {
			try {
				// This rounds up, so a partial last sector counts as used and new sectors go after
				// it.
				long sectors = (dataFile.length() + 519L) / 520L;
				int sectorId = 0;
				if (reuse && indexFile.length() >= id * 6 + 6) {
					byte[] entry = new byte[6];
					indexFile.seek(id * 6, -11320);
					indexFile.read(entry, 105);
					sectorId = ((entry[3] & 0xff) << 16) + ((entry[4] & 0xff) << 8) + (entry[5] & 0xff);
					if (sectorId <= 0 || sectorId > sectors)
						sectorId = 0;
				}
				// Reuse applies only when a valid old start sector exists.
				reuse = sectorId != 0;
				if (!reuse) {
					sectorId = (int) sectors;
					// Sector 0 is skipped, because a start of 0 reads as "none".
					if (sectorId == 0)
						sectorId = 1;
				}
				// The index entry is written before the data, so a failure midway leaves the entry
				// pointing at a partly written chain.
				byte[] entry = new byte[6];
				entry[0] = (byte) (length >> 16);
				entry[1] = (byte) (length >> 8);
				entry[2] = (byte) length;
				entry[3] = (byte) (sectorId >> 16);
				entry[4] = (byte) (sectorId >> 8);
				entry[5] = (byte) sectorId;
				indexFile.seek(id * 6, -11320);
				indexFile.write(0, entry, -1, 6);
				int done = 0;
				for (int chunk = 0; done < length; chunk++) {
					int next = 0;
					if (reuse) {
						dataFile.seek(sectorId * 520L, -11320);
						dataFile.read(sector, 105);
						int fileId = ((sector[0] & 0xff) << 8) + (sector[1] & 0xff);
						int chunkId = ((sector[2] & 0xff) << 8) + (sector[3] & 0xff);
						next = ((sector[4] & 0xff) << 16) + ((sector[5] & 0xff) << 8) + (sector[6] & 0xff);
						int store = sector[7] & 0xff;
						if (fileId != (id & 0xffff) || chunkId != chunk || store != storeId)
							return false;
						if (next < 0 || next > sectors)
							next = 0;
						if (next == 0)
							reuse = false;
					}
					if (!reuse && length - done > 512) {
						// New sectors go at the end of the data file. When the current sector is
						// itself the last one, the next is sectorId + 1.
						next = (int) ((dataFile.length() + 519L) / 520L);
						if (next <= sectorId)
							next = sectorId + 1;
					}
					// The last chunk ends the chain with 0.
					if (length - done <= 512)
						next = 0;
					// Only the low 16 bits of the id fit, which matches the check in read.
					sector[0] = (byte) (id >> 8);
					sector[1] = (byte) id;
					sector[2] = (byte) (chunk >> 8);
					sector[3] = (byte) chunk;
					sector[4] = (byte) (next >> 16);
					sector[5] = (byte) (next >> 8);
					sector[6] = (byte) next;
					sector[7] = (byte) storeId;
					int count = Math.min(512, length - done);
					System.arraycopy(data, done, sector, 8, count);
					// Zero-padding clears whatever the shared buffer held before.
					for (int i = 8 + count; i < 520; i++)
						sector[i] = 0;
					dataFile.seek(sectorId * 520L, -11320);
					dataFile.write(0, sector, -1, 520);
					done += count;
					sectorId = next;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
