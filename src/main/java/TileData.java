/**
 * Abstract base whose subclasses supply lookup and update, with statics that load and hold shared
 * data. ensureModelLoaded fills TileScene2.locCache for one group of frameArchive, decoding each
 * file into an Actor once and recording completion in LoadFlags.loaded so later calls return at
 * once. loadNpcDefinitions reads a count-prefixed list of records and appends one
 * GroundTileRenderer per record to GameException.scratchBuffer. clearStatics nulls most static
 * fields.
 */
abstract class TileData {

	static int lookupCount;
	/**
	 * Four grids of 105 by 105 ints.
	 */
	static int[][][] tiles = new int[4][105][105];
	static GameException tilesFile = StringDecoder.encodeString((byte) 86, "tiles");
	static GlyphRenderer font11;
	static int cameraX;
	static GameException emptyString = StringDecoder.encodeString((byte) 86, "");
	static int[] updateIndices = new int[32768];
	static int[] keyChars = new int[128];
	static GameException settingsKey;
	static int loadState;
	static int pendingLoads;
	static GameException settingsText;
	static int loadCounter;
	static GameException takeText;

	public static void clearStatics(boolean i) {
		try {
			mapDotText = null;
			npcStore = null;
			sineTable = null;
			// A false argument also calls loadNpcDefinitions with null data before the remaining
			// fields are cleared.
			if (!i) loadNpcDefinitions(null, -116);
			takeLabel = null;
			takeText = null;
			paletteBuffer = null;
			regionOffsetX = null;
			sceneStore = null;
			settingsText = null;
			tiles = null;
			settingsKey = null;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "de.A(" + i + ')');
		}
	}

	public TileData() {
		/* empty */
	}

	abstract int lookup(int first, byte check, int second);

	static final boolean ensureModelLoaded(int i, int groupId) {
		boolean debugFlag = client.debugFlag;
		try {
			fetchCount++;
			if (LoadFlags.loaded[groupId]) return true;
			// Returns false while frameArchive cannot yet supply the group, so the caller can
			// retry; an empty group is flagged as loaded at once.
			if (!ArchiveHolder.frameArchive.ensureLoaded((byte) -120, groupId)) return false;
			int fileCount = ArchiveHolder.frameArchive.getSize(26143, groupId);
			if (fileCount == 0) {
				LoadFlags.loaded[groupId] = true;
				return true;
			}
			if (TileScene2.locCache[groupId] == null)
				TileScene2.locCache[groupId] = new Actor[fileCount];
			// Any i other than -10924 returns false after the allocation, leaving the group
			// unflagged.
			if (i != -10924) return false;
			int fileId = 0;
			boolean bool;
			if (debugFlag) bool = false;
			else bool = true;
			// the flag only decides whether the bounds check runs before the first pass
			for (; ; bool = true) {
				if (bool && ~fileCount >= ~fileId) break;
				bool = false;
				// Filled slots are skipped, so repeated calls do not decode twice; files with no
				// data stay null, yet the group is still flagged as loaded at the end.
				if (TileScene2.locCache[groupId][fileId] == null) {
					byte[] data = ArchiveHolder.frameArchive
							.getFile(fileId, 0, groupId);
					if (data != null) {
						TileScene2.locCache[groupId][fileId] = new Actor();
						// The shift is by 16, so group 3, file 5 gets the id 196613.
						TileScene2.locCache[groupId][fileId].id = (groupId
																						<< 1256499408)
				+ fileId;
						// A first byte of -1 selects decodeNew; the continue skips decodeOld and
						// the shared increment, since fileId has already been advanced.
						if (data[0] == -1) {
							TileScene2.locCache[groupId][fileId]
									.decodeNew(new BitReader(data), 1);
							if (!debugFlag) {
								fileId++;
								continue;
							}
						}
						TileScene2.locCache[groupId][fileId].decodeOld(20,
																 new BitReader(data));
					}
				}
				fileId++;
			}
			LoadFlags.loaded[groupId] = true;
			return true;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "de.B(" + i + ',' + groupId + ')');
		}
	}

	abstract void update(int i);

	static final void loadNpcDefinitions(byte[] data, int i) {
		boolean debugFlag = client.debugFlag;
		try {
			loadCounter++;
			BitReader packet = new BitReader(data);
			// Each record is a C string, two unsigned shorts and one unsigned byte, read in that
			// order; the count itself is an unsigned short.
			int count = packet.readUnsignedShort((byte) -121);
			int index = 0;
			boolean bool;
			if (debugFlag) bool = false;
			else bool = true;
			for (; ; bool = true) {
				if (bool && count <= index) break;
				bool = false;
				GroundTileRenderer definition = new GroundTileRenderer();
				GameException name = packet
						.readCString(2);
				definition.sceneIndex = packet.readUnsignedShort((byte) -117);
				definition.heightOffset = packet.readUnsignedShort((byte) -120);
				definition.ownerId = packet.readUnsignedByte(-1797813752);
				definition.outPacket = name.replaceChar(32, 47, 0);
				definition.pendingPackets = name.split(false, 47);
				// Records go to the shared scratchBuffer and are not kept in this class.
				GameException.scratchBuffer.addLast(
						definition, -100);
				index++;
			}
			int remainder = -1 % ((-24 - i) / 32);
		} catch (RuntimeException e) {
			throw GameException.wrapException(e,
					"de.D(" + (data != null ? "{...}" : "null")
							+ ',' + i + ')');
		}
	}

	private static GameException takeLabel;

	static {
		pendingLoads = 0;
		// takeLabel is declared above this block, and regionOffsetX and mapDotText below it
		// without initializers, so the values assigned here are kept.
		takeLabel = StringDecoder.encodeString((byte) 86, "Take");
		settingsText = StringDecoder.encodeString((byte) 86, "settings=");
		takeText = takeLabel;
		mapDotText = StringDecoder.encodeString((byte) 86, "mapdots");
		settingsKey = StringDecoder.encodeString((byte) 86, "sl_button");
		regionOffsetX = new NodeList();
	}

	static NodeList regionOffsetX;
	static Archive sceneStore;
	static int unusedLoadCount;
	static Archive npcStore;
	static GameException mapDotText;
	static short[] sineTable = new short[256];
	static int[] paletteBuffer = new int[128];
	static int fetchCount;
}
