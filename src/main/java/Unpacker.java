/**
 * Unpacks an archive container: a compression-type byte and length fields, followed by raw, bzip2
 * or otherwise compressed data, with the sizes checked against PixelBlender.cursor. It also sets
 * FireRenderer.offset from the local player's tile position, and holds static UI fields that reset
 * clears. Instances carry only plain position, time and model fields.
 */
final class Unpacker {
	int x;
	int y;
	long timeStamp;
	Entity model;
	int z;
	/**
	 * Nulls the static UI fields; dialog ends up null whatever i is.
	 */
	public static void reset(int i) {
		try {
			if (i != -1686910681)
				dialog = null;
			hintLabel = null;
			Unpacker.tooltip = null;
			dialog = null;
			graphics = null;
			documentText = null;
			sprite = null;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,//
					"nh.B(" + i + ')');
		}
	}

	static long lastTime = 0L;

	static int frameCount;

	/** Nodes waiting for Flusher.flush (ModelDefinition.flushPending). */
	static Cache pending = new Cache();

	static int selectedIndex = -1;

	static GameException documentText = StringDecoder
			.encodeString((byte) 86, "document)3cookie=(R");

	static Sprite sprite;

	static ModelColors dialog;

	static ModelColors tooltip;

	static CameraUpdater graphics;

	static GameException hintLabel = StringDecoder
			.encodeString((byte) 86, "hint_headicons");

	static int decodeCount = 0;

	static int updateCount = 0;

	static final void updateScreenFlags(boolean tile) {
		try {
			updateCount++;
			// Scene coordinates are shifted right by 7, since the shift amount is taken mod 32,
			// and added to the map base to give a tile position.
			int tileX = ((Archive.localPlayer.sceneX >> 1975994151) + Shapes.baseX);
			int tileY = (Archive.localPlayer.sceneY >> -1686910681)
					- -MapOrigin.baseY;
			FireRenderer.offset = 0;
			// offset becomes 1 inside x 3053..3156, y 3056..3136 or inside x 3072..3118, y
			// 9492..9535, then drops back to 0 in x 3139..3199, y 3008..3062. A player at (3150,
			// 3060) first gets 1, then 0.
			if (~tileX <= -3054 && ~tileX >= -3157 && tileY >= 3056 && tileY <= 3136)
				FireRenderer.offset = 1;
			if (~tileX <= -3073 && tileX <= 3118 && tileY >= 9492 && tileY <= 9535)
				FireRenderer.offset = 1;
			if (~FireRenderer.offset == -2 && tileX >= 3139 && tileX <= 3199
					&& tileY >= 3008 && ~tileY >= -3063)
				FireRenderer.offset = 0;
			if (tile)
				return;
			lastTime = -59L;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					"nh.A(" + tile + ')');
		}

	}

	public Unpacker() {

	}

	/**
	 * Compression type 0 copies compressedLength raw bytes, type 1 is bzip2-decompressed into
	 * length bytes, and any other non-zero type goes to ModelConfig.modelStore.decompress.
	 */
	static final byte[] unpack(int key, byte[] data) {
		try {
			BitReader reader = new BitReader(data);
			++Unpacker.decodeCount;
			int compression = reader.readUnsignedByte(-1797813752);
			int compressedLength = reader.readInt(key + 111);
			// ~cursor != -1 means cursor != 0, so the upper limit applies only when
			// PixelBlender.cursor is non-zero. A compressedLength below key is also rejected.
			if ((compressedLength < key) || (~PixelBlender.cursor != -1 && ~PixelBlender.cursor > ~compressedLength)) {
				throw (new RuntimeException());
			}
			if (-1 != ~compression) {
				int length = reader.readInt(key ^ 0x6c);
				if ((length < 0) || (~PixelBlender.cursor != -1 && length > PixelBlender.cursor)) {
					throw (new RuntimeException());
				}
				byte[] output = new byte[length];
				if (~compression == -2) {
					Bzip2Decoder.decompress(output, length, data, compressedLength, 9);
					if (!client.controlFlag) {
						return output;
					}
				}
				ModelConfig.modelStore//
						.decompress(output, false, reader);
				return output;
			}
			byte[] raw = new byte[compressedLength];
			reader.readBytes(compressedLength, raw, key ^ 0x70, 0);
			return raw;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,//
					new StringBuffer("nh.C(").append(key).append(',')
					.append(data != null ? "{...}" : "null")
					.append(')').toString());
		}
	}
}
