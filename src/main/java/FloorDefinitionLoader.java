/**
 * Decodes per-group entries, keeping only groups whose flag byte is nonzero. One reader walks the
 * flag bytes after a count at offset 2, while a second reader, started just past them, reads each
 * value a flag announces. Results fill static scratch buffers and are then copied into arrays
 * sized to the kept count. Construction fails once releaseTables has run.
 */
final class FloorDefinitionLoader {

	short ids[];
	short colors[];
	short shades[];
	short textures[];
	short parents[];
	GameConfig config = (null);
	boolean hasOverlay = (false);
	/**
	 * Shared by every construction and sized 500, so at most 500 groups may be kept.
	 */
	private static short idBuffer[];
	private static short colorBuffer[];
	private static short shadeBuffer[] = (new short[500]);
	private static short textureBuffer[] = (new short[500]);
	private static short parentBuffer[] = (new short[500]);
	/**
	 * -1 until the constructor finishes, then the number of kept groups.
	 */
	int count = (-1);
	static {
		colorBuffer = (new short[500]);
		idBuffer = (new short[500]);
	}

	public static void releaseTables() {
		idBuffer = null;
		colorBuffer = null;
		shadeBuffer = null;
		textureBuffer = null;
		parentBuffer = null;
	}

	FloorDefinitionLoader(byte[] data, GameConfig config) {
		this.config = config;
		BitReader reader1 = new BitReader(data);
		BitReader reader2 = new BitReader(data);
		reader1.position = 2;
		int count = reader1.readUnsignedByte(-1797813752);
		int tileId = 0;
		int lastTileId = -1;
		int lastTileId2 = -1;
		// the flag bytes are followed by the values they announce
		reader2.position = reader1.position + count;
		for (int group = 0; count > group; group++) {
			// lastTileId is the latest type-0 group, kept or not; lastTileId2 is the latest type-0
			// group that was kept or already claimed as a parent.
			if (config.types[group] == 0)
				lastTileId = group;
			int tileType = reader1.readUnsignedByte(-1797813752);
			if (tileType > 0) {
				if (config.types[group] == 0)
					lastTileId2 = group;
				idBuffer[tileId] = (short) group;
				// Absent values default to 0, or to 128 for type-3 groups.
				int defaultColor = 0;
				if (config.types[group] == 3)
					defaultColor = 128;
				if ((tileType & 0x1) != 0)
					colorBuffer[tileId] = (short) reader2.readNumber(true);
				else
					colorBuffer[tileId] = (short) defaultColor;
				if ((tileType & 0x2) != 0)
					shadeBuffer[tileId] = (short) reader2.readNumber(true);
				else
					shadeBuffer[tileId] = (short) defaultColor;
				if ((tileType & 0x4) != 0)
					textureBuffer[tileId] = (short) reader2.readNumber(true);
				else
					textureBuffer[tileId] = (short) defaultColor;
				// Type 2 repacks each value as its low byte times 8 plus bits 8 to 10, so 0x0203
				// gives 24 + 2 = 26.
				if (config.types[group] == 2) {
					colorBuffer[tileId] = (short) (((colorBuffer[tileId] & 0xff) << 3)
							+ (colorBuffer[tileId] >> 8 & 0x7));
					shadeBuffer[tileId] = (short) (((shadeBuffer[tileId] & 0xff) << 3)
							+ (shadeBuffer[tileId] >> 8 & 0x7));
					textureBuffer[tileId] = (short) (((textureBuffer[tileId] & 0xff) << 3)
							+ (textureBuffer[tileId] >> 8 & 0x7));
				}
				parentBuffer[tileId] = -1;
				// A kept type 1 to 3 group claims the latest unclaimed type-0 group as its parent.
				// For example, unflagged type-0 group 0 followed by kept type-1 group 1 gives
				// parent 0, and a kept type-2 group 2 after that gets -1.
				if (config.types[group] >= 1 && config.types[group] <= 3 && lastTileId > lastTileId2) {
					parentBuffer[tileId] = (short) lastTileId;
					lastTileId2 = lastTileId;
				}
				tileId++;
				if (config.types[group] == 5)
					hasOverlay = true;
			}
		}
		// Every value byte must be consumed with nothing left after, or the table is rejected.
		if (reader2.position != data.length)
			throw new RuntimeException();
		else {
			this.count = tileId;
			ids = new short[tileId];
			colors = new short[tileId];
			shades = new short[tileId];
			textures = new short[tileId];
			parents = new short[tileId];
			for (int i = 0; tileId > i; i++) {
				ids[i] = idBuffer[i];
				colors[i] = colorBuffer[i];
				shades[i] = shadeBuffer[i];
				textures[i] = textureBuffer[i];
				parents[i] = parentBuffer[i];
			}
		}
	}
}
