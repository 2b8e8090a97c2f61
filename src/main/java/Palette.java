/**
 * A set of animation frames: the frames of one group of the frame archive, each decoded against
 * its base from the base archive (the first two bytes of a frame name the base). The statics
 * are the music switch of the title screen, the song request and some texts.
 */
final class Palette extends PacketHandler {
	FloorDefinitionLoader[] definitions;

	static boolean toggled;
	static GameException emptyLabel = StringDecoder.encodeString((byte) 86, "");
	static GameException amountPrefix = StringDecoder.encodeString((byte) 86, " x ");
	static GameException frameText = StringDecoder.encodeString((byte) 86, "Frame");
	static GameException germanMarkerText = StringDecoder.encodeString((byte) 86, "Markierung");
	static GameException defaultLine3 = StringDecoder.encodeString((byte) 86, "Please try again");

	/**
	 * With flat set, a base is file key of group 0 of the base archive, otherwise file 0 of
	 * group key.
	 */
	Palette(Archive frames, Archive bases, int id, boolean flat) {
		// An empty group gives a size of 0 and no definitions.
		int[] files = frames.getIndices(id, false);
		int size = 0;
		// The array is sized by the highest file id + 1, so gaps stay null; for example, files 0,
		// 2 and 5 give size 6.
		for (int i = 0; i < files.length; i++)
			if (files[i] + 1 > size)
				size = files[i] + 1;
		definitions = new FloorDefinitionLoader[size];
		int lastKey = -1;
		GameConfig base = null;
		for (int i = 0; i < files.length; i++) {
			byte[] data = frames.getFileBytes(files[i], 15059, id);
			// The key is big-endian from the first two bytes: 0x01 then 0x2C gives 300.
			int key = (data[0] & 0xff) << 8 | data[1] & 0xff;
			// A frame with the same base key as the previous one reuses the decoded base, so a run
			// of frames decodes it once.
			if (key != lastKey) {
				byte[] baseData = flat ? bases.getFileBytes(key, 15059, 0) : bases.getFileBytes(0, 15059, key);
				base = decodeBase(baseData);
				lastKey = key;
			}
			definitions[files[i]] = new FloorDefinitionLoader(data, base);
		}
	}

	/**
	 * A base: the group count, the transform type of each group, the vertex-group count of each
	 * group and then the vertex groups, one byte each.
	 */
	private static final GameConfig decodeBase(byte[] data) {
		BitReader reader = new BitReader(data);
		GameConfig base = new GameConfig();
		// Each count is one unsigned byte, so a base holds at most 255 groups.
		int count = reader.readUnsignedByte(-1797813752);
		base.types = new int[count];
		base.groups = new int[count][];
		for (int i = 0; i < count; i++)
			base.types[i] = reader.readUnsignedByte(-1797813752);
		// All sizes precede the vertex groups, so the arrays are allocated before any group is
		// read.
		for (int i = 0; i < count; i++)
			base.groups[i] = new int[reader.readUnsignedByte(-1797813752)];
		for (int i = 0; i < count; i++)
			for (int j = 0; j < base.groups[i].length; j++)
				base.groups[i][j] = reader.readUnsignedByte(-1797813752);
		return base;
	}

	/**
	 * Requests song group (file file) of the archive at the volume; PathWalker.tryLoadSession
	 * loads and starts it.
	 */
	static final void playSong(int group, Archive archive, int check, int file, int volume, boolean loop) {
		// All request fields are written before loadStage, which is set last.
		Palette2.pendingArchive = archive;
		SceneTile.pendingCount = group;
		AnimationRegion.pendingFile = file;
		LoginScreen.cycleCounter = volume;
		Minimap.flagSet = loop;
		EffectSlots.pendingTrack = null;
		ArrayCopy.loadStage = 2;
	}

	/**
	 * Walks the local player to the loc with the given key at scene tile x, y. A centrepiece
	 * (shapes 10, 11, 22) is reached at any free side of its rotated footprint, the other locs
	 * by their shape and rotation. LruCache.findRoute gets the rotation as its first argument,
	 * shape + 1 as its seventh and the rotated blocked-sides mask (opcode 69) as its eighth.
	 */
	static final boolean walkToLoc(boolean flag, int x, long key, int y) {
		// The top bit is dropped, so id is bits 32 to 62 of the key.
		int id = (int) (key >>> 32) & 0x7fffffff;
		// The cast binds before the shift, so shape is bits 14 to 18 of the low 32 bits; rotation
		// is bits 20 and 21.
		int shape = (int) key >> 14 & 0x1f;
		int rotation = (int) key >> 20 & 0x3;
		int startX = Archive.localPlayer.pathX[0];
		int startY = Archive.localPlayer.pathY[0];
		if (shape == 10 || shape == 11 || shape == 22) {
			LocDefinition definition = Viewport.getDefinition(id, -21035);
			int sizeX = definition.sizeX;
			int sizeY = definition.sizeY;
			// Odd rotations turn the footprint 90 degrees, so width and depth swap.
			if (rotation == 1 || rotation == 3) {
				sizeX = definition.sizeY;
				sizeY = definition.sizeX;
			}
			int blocked = definition.opcodeState;
			// This rotates the 4-bit mask left by rotation: with rotation 1, 0b0001 becomes 0b0010
			// and 0b1000 becomes 0b0001.
			if (rotation != 0)
				blocked = (blocked << rotation & 0xf) + (blocked >> 4 - rotation);
			// Rotation and shape are passed as 0, because the rotation is already in the sizes and
			// the mask.
			return LruCache.findRoute(0, y, 2, x, false, false, 0, blocked, startX, sizeX, startY, sizeY);
		}
		// Shape 0 goes out as 1, while the centrepiece call passes 0 in this position.
		return LruCache.findRoute(rotation, y, 2, x, false, false, shape + 1, 0, startX, 0, startY, 0);
	}
}
