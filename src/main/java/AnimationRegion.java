/**
 * An occluder of the scene: a wall-like plane (type 1 to 5 gives the axis and facing) whose
 * bounds widen with the distance from its base plane by the slopes, in 1/256 units. The statics
 * are the client-script lookup, the chunk rotation of a tile x and a few shared texts.
 */
final class AnimationRegion {
	int type;
	int minX;
	int maxX;
	int minY;
	int maxY;
	int minZ;
	int maxZ;
	int minXSlope;
	int maxXSlope;
	int minYSlope;
	int maxYSlope;
	int minZSlope;
	int maxZSlope;

	static int pendingFile;
	static GameException animationText = StringDecoder.encodeString((byte) 86, "Animation");
	static GameException regionText = StringDecoder.encodeString((byte) 86, "Region");
	static GameException nameText = StringDecoder.encodeString((byte) 86, "Name");
	static GameException germanCancelLabel = StringDecoder.encodeString((byte) 86, "Abbrechen");
	static GameException germanConcatText = StringDecoder.encodeString((byte) 86, "und");
	static GameException germanClanText = StringDecoder.encodeString((byte) 86, "Clan");
	static GameException columnLabel = StringDecoder.encodeString((byte) 86, "Players");
	static GameException opcodeMinus1Line3 = StringDecoder.encodeString((byte) 86, "Please try again");

	/**
	 * Returns the client script with the given id, from the cache or decoded from the script
	 * archive, or null while its file is missing. The instructions come first, one 2-byte opcode
	 * each with a string operand for opcode 3 and an int operand otherwise. The trailer ends with
	 * a 2-byte length of the switch tables; before them come the instruction count, the int and
	 * string local counts and the int and string argument counts.
	 */
	static final SceneHelper find(int id, int check) {
		// Decoded scripts are cached by id; a missing file is not cached and is asked for again.
		SceneHelper script = (SceneHelper) SceneHelper.bufferPool.get(116, (long) id);
		if (script != null)
			return script;
		byte[] data = SceneHelper.cacheHandle.getFile(id, 0, 0);
		if (data == null)
			return null;
		script = new SceneHelper();
		script.scriptId = id;
		BitReader buffer = new BitReader(data);
		buffer.position = data.length - 2;
		int switchLength = buffer.readUnsignedShort((byte) -100);
		// The 13 trailer bytes are a 4-byte instruction count, four 2-byte counts and a 1-byte
		// table count. E.g. 100 bytes with switchLength 20 put the trailer at 65.
		int trailer = data.length - 2 - switchLength - 13;
		buffer.position = trailer;
		int count = buffer.readInt(0);
		script.intLocalCount = buffer.readUnsignedShort((byte) -100);
		script.stringLocalCount = buffer.readUnsignedShort((byte) -100);
		script.intArgCount = buffer.readUnsignedShort((byte) -100);
		script.stringArgCount = buffer.readUnsignedShort((byte) -100);
		int tables = buffer.readUnsignedByte(-1797813752);
		if (tables > 0) {
			script.switchTables = new NodeRing[tables];
			for (int table = 0; table < tables; table++) {
				int cases = buffer.readUnsignedShort((byte) -100);
				int size = 1;
				// Table size is the next power of two at or above the case count, e.g. 5 cases
				// give 8 and 0 cases give 1.
				while (size < cases)
					size <<= 1;
				NodeRing map = new NodeRing(size);
				script.switchTables[table] = map;
				for (int c = 0; c < cases; c++) {
					int value = buffer.readInt(0);
					LookupTable entry = new LookupTable();
					entry.offset = buffer.readInt(0);
					// The case value is the key; the entry holds its jump offset.
					map.put(entry, (byte) -14, (long) value);
				}
			}
		}
		buffer.position = 0;
		script.name = buffer.readOptionalCString((byte) 9);
		script.opcodes = new int[count];
		script.intOperands = new int[count];
		script.stringOperands = new GameException[count];
		// Reading stops at the trailer or at count, whichever comes first; unread slots keep
		// opcode 0.
		for (int index = 0; buffer.position < trailer && index < count; index++) {
			int opcode = buffer.readUnsignedShort((byte) -100);
			if (opcode == 3)
				script.stringOperands[index] = buffer.readCString(2);
			else
				script.intOperands[index] = buffer.readInt(0);
			script.opcodes[index] = opcode;
		}
		SceneHelper.bufferPool.put(id, script, true);
		return script;
	}

	/**
	 * The x of a tile inside an 8 by 8 chunk after the chunk is turned by rotation quarter turns;
	 * PixelBlender.pickOperand gives the matching y.
	 */
	static final int rotatedX(byte check, int x, int y, int rotation) {
		// Only the low two bits count, so rotation 5 acts as 1; e.g. x 2 with rotation 2 gives 5.
		rotation &= 3;
		if (rotation == 0)
			return x;
		if (rotation == 1)
			return y;
		if (rotation == 2)
			return 7 - x;
		return 7 - y;
	}
}
