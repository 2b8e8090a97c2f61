/*
 * Loads sound clips from two archives through two 256-entry caches, plus static helpers for sprite
 * decoding, tile placement, key translation and lightness scaling. Synth clips from sfxArchive are
 * rendered once, cached and charged against budget[0]. Stream clips from musicArchive keep their
 * decoder in modelCache until readPcm yields a clip. decodeSprites fills static tables that
 * createImage hands to FontRenderer, so it runs first. Most methods rethrow a RuntimeException
 * wrapped with a summary of their arguments.
 */
import java.awt.event.KeyEvent;

final class SceneLoader {

	/**
	 * If the archive has a single group, id is a file in group 0. Otherwise id is a group that
	 * must hold exactly one file, read as file 0 (~n == -2 holds only when n == 1), and any other
	 * layout throws.
	 */
	final AudioClip getSynthClip(int i, int id, int[] budget) {
		try {
			buildCalls++;
			if (i > -39)
				lineBreak = null;
			if (sfxArchive.getSlotCount(-15) == 1)
				return loadSynthClip(true, budget, id, 0);
			if (~(sfxArchive.getSize(26143, id)) == -2)
				return loadSynthClip(true, budget, 0, id);
			throw new RuntimeException();
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("da.D(" + i + ',' + id + ',' + (budget != null ? "{...}" : "null") + ')'));
		}
	}

	public static void clearTags(int i) {
		try {
			if (i <= 0)
				return;
			titleTag = null;
			lineBreak = null;
			highlightTag = null;
		} catch (RuntimeException runtimeexception) {
			throw (GameException.wrapException(runtimeexception, "da.E(" + i + ')'));
		}
	}

	/**
	 * Tries the cached clip first, then refuses new work once budget[0] is spent, then decodes.
	 * When readPcm returns null the decoder stays in modelCache, so a later call reuses it; once a
	 * clip arrives the decoder is unlinked and the clip cached.
	 */
	private final AudioClip loadStreamClip(int[] budget, byte i, int group, int file) {
		try {
			if (i <= 90)
				return null;
			cacheCalls++;
			// packs group and file into the cache key
			long l = 4294967296L ^ ((group << -2119825724 & 0xfffd | group >>> -107886100) ^ file | group << 83887536);
			AudioClip clip = ((AudioClip) locationCache.get((byte) -33, l));
			if (clip != null)
				return clip;
			// ~budget[0] >= -1 is the same as budget[0] <= 0; a null budget skips this check.
			if (budget != null && ((~budget[0]) >= -1))
				return null;
			VorbisDecoder stream = (VorbisDecoder) modelCache.get((byte) -93, l);
			if (stream == null) {
				stream = VorbisDecoder.create(musicArchive, group, file);
				if (stream == null)
					return null;
				modelCache.put(stream, (byte) -14, l);
			}
			AudioClip decoded = stream.readPcm(budget);
			if (decoded == null)
				return null;
			stream.unlink(0);
			locationCache.put(decoded, (byte) -14, l);
			return decoded;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, (("da.H(" + (budget != null ? "{...}" : "null") + ',') + i + ','
					+ group + ',' + file + ')'));
		}
	}

	/**
	 * Null data returns null. The renderer reads the static tables decodeSprites filled, so those
	 * must come from the same sprite data.
	 */
	static final PathCoords createImage(byte[] data, boolean flag) {
		try {
			imageCalls++;
			if (flag)
				createImage(null, false);
			if (data == null)
				return null;
			FontRenderer sprites = new FontRenderer(data, EntityState.offsets, TileScene.pixelBuffer,
					Dispatcher.indexBuffer, Archive.sharedIndices, SceneHelper.tileData);
			SpriteBuffers.reset(!flag);
			return sprites;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					((("da.G(" + (data != null ? "{...}" : "null") + ',') + flag) + ')'));
		}
	}

	/**
	 * Pixel blocks start at offset 0, followed by a palette, then a metadata block of 7 + 8n bytes
	 * whose last two bytes give the image count n. The block holds two shorts, a byte one less
	 * than the palette size, and four tables of n shorts; the third table gives widths and the
	 * fourth heights.
	 */
	static final void decodeSprites(byte[] data, int i) {
		boolean flag = client.branchFlag;
		try {
			loadMapCalls++;
			BitReader reader = new BitReader(data);
			// the metadata tables are stored at the end of the data
			reader.position = data.length - 2;
			ScratchBuffer.tickCount = reader.readUnsignedShort((byte) -122);
			EntityState.offsets = new int[ScratchBuffer.tickCount];
			TileScene.pixelBuffer = new int[ScratchBuffer.tickCount];
			Archive.sharedIndices = new int[ScratchBuffer.tickCount];
			SceneHelper.tileData = new byte[ScratchBuffer.tickCount][];
			Dispatcher.indexBuffer = new int[ScratchBuffer.tickCount];
			// For example, n = 2 in 100 bytes puts the block at 100 - 16 - 7 = 77, the size byte
			// at 81, the tables at 82 to 97 and the count at 98.
			reader.position = -(8 * ScratchBuffer.tickCount) - 7 + data.length;
			GameConfig.spriteWidth = reader.readUnsignedShort((byte) -114);
			IntLookup2.resetCount = reader.readUnsignedShort((byte) -103);
			int paletteSize = (reader.readUnsignedByte(i ^ 0x94d78a09) & 0xff) + 1;
			// with the flag set, every loop runs its first pass before testing its bound
			for (int index = 0; (flag) ? index == 0 || index < ScratchBuffer.tickCount : index < ScratchBuffer.tickCount; index++)
				EntityState.offsets[index] = reader.readUnsignedShort((byte) -112);
			for (int index = 0; (flag) ? index == 0 || index < ScratchBuffer.tickCount : index < ScratchBuffer.tickCount; index++)
				TileScene.pixelBuffer[index] = reader.readUnsignedShort((byte) -101);
			for (int index = 0; (flag) ? index == 0 || index < ScratchBuffer.tickCount : index < ScratchBuffer.tickCount; index++)
				Dispatcher.indexBuffer[index] = reader.readUnsignedShort((byte) -127);
			for (int index = 0; (flag) ? index == 0 || index < ScratchBuffer.tickCount : index < ScratchBuffer.tickCount; index++)
				Archive.sharedIndices[index] = reader.readUnsignedShort((byte) -113);
			// The palette starts 3 bytes per entry beyond the first ahead of the block, so a
			// palette size of 3 with the block at 77 starts at 71. Zero entries are stored as 1.
			reader.position = data.length + (-7 - (paletteSize - 1) * 3) + -(8 * ScratchBuffer.tickCount);
			SoundEnvelope.sampleBuffer = new int[paletteSize];
			for (int index = i; (flag) ? index == i || index < paletteSize : index < paletteSize; index++) {
				SoundEnvelope.sampleBuffer[index] = reader.readMedium(Face.xor(i, 67));
				if (SoundEnvelope.sampleBuffer[index] == 0)
					SoundEnvelope.sampleBuffer[index] = 1;
			}
			// Each image has one layout byte, then width times height pixel bytes, in image order.
			reader.position = 0;
			for (int image = 0; (flag) ? image == 0 || image < ScratchBuffer.tickCount : image < ScratchBuffer.tickCount; image++) {
				int width = Dispatcher.indexBuffer[image];
				int height = Archive.sharedIndices[image];
				int area = width * height;
				byte[] pixels = new byte[area];
				SceneHelper.tileData[image] = pixels;
				int layout = reader.readUnsignedByte(-1797813752);
				// Layout 1 stores columns, placed row-major at x + y*width, so with width 3 the
				// second stored byte lands at index 3. Layout 0 is read straight in row order.
				if (layout == 1) {
					for (int x = 0; (flag) ? x == 0 || x < width : x < width; x++) {
						for (int y = 0; (flag) ? y == 0 || y < height : y < height; y++)
							pixels[x + y * width] = reader.readByte(Face.xor(i, -16933671));
					}
				}
				// with the flag set, a column-ordered image is read again row by row
				if (layout == 0 || layout == 1 && flag) {
					for (int offset = 0; (flag) ? offset == 0 || offset < area : offset < area; offset++)
						pixels[offset] = reader.readByte(-16933672);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					((("da.F(" + (data != null ? "{...}" : "null") + ',') + i) + ')'));
		}
	}

	static GameException highlightTag;

	/**
	 * When skip is true, both static archive holders are left untouched.
	 */
	static final void setArchives(Archive primary, Archive secondary, boolean skip) {
		try {
			if (skip)
				return;
			PrimaryArchive.archive = primary;
			rootCalls++;
			SecondaryArchive.archive = secondary;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					(("da.K(" + (primary != null ? "{...}" : "null") + ',')
							+ (secondary != null ? "{...}" : "null") + ',' + skip + ')'));
		}
	}

	/**
	 * Uses the same dispatch as getSynthClip, over musicArchive; clear nulls highlightTag first.
	 */
	final AudioClip getStreamClip(int[] budget, boolean clear, int id) {
		try {
			locationCalls++;
			if (clear)
				highlightTag = null;
			if (~(musicArchive.getSlotCount(112)) == -2)
				return (loadStreamClip(budget, (byte) 100, 0, id));
			if (musicArchive.getSize(26143, id) == 1)
				return loadStreamClip(budget, (byte) 112, id, 0);
			throw new RuntimeException();
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("da.B(" + (budget != null ? "{...}" : "null") + ',' + clear + ',' + id + ')'));
		}
	}

	static GameException lineBreak;
	static int stateFlag;
	static GameException titleTag;
	/**
	 * Call counters; each is only incremented, by one method here.
	 */
	static int loadMapCalls;
	static int locationCalls;
	static int rootCalls;

	/**
	 * Creates a Tile at (x, y) on plane level and every plane below it if missing, then fills the
	 * top one. Shape 0 sets an untextured (-1) underlay face, shape 1 an overlay face flagged when
	 * all four heights match, and any other shape a ShapedTile set as sprite rather than model.
	 */
	static final void setTile(int level, int x, int y, int shape, int rotation, int texture, int height0, int height1,
			int height2, int height3, int underlayColor0, int underlayColor1, int underlayColor2, int underlayColor3,
			int overlayColor0, int overlayColor1, int overlayColor2, int overlayColor3, int underlayRgb,
			int overlayRgb) {
		if (shape == 0) {
			Face plainTile = new Face(underlayColor0, underlayColor1, underlayColor2, underlayColor3, -1,
					underlayRgb, false);
			for (int plane = level; plane >= 0; plane--) {
				if (Scene2.regionDefs[plane][x][y] == null)
					Scene2.regionDefs[plane][x][y] = new Tile(plane, x, y);
			}
			Scene2.regionDefs[level][x][y].model = plainTile;
		} else if (shape == 1) {
			Face plainTile = new Face(overlayColor0, overlayColor1, overlayColor2, overlayColor3, texture,
					overlayRgb, height0 == height1 && height0 == height2 && height0 == height3);
			for (int plane = level; plane >= 0; plane--) {
				if (Scene2.regionDefs[plane][x][y] == null)
					Scene2.regionDefs[plane][x][y] = new Tile(plane, x, y);
			}
			Scene2.regionDefs[level][x][y].model = plainTile;
		} else {
			ShapedTile shapedTile = new ShapedTile(shape, rotation, texture, x, y, height0, height1, height2, height3,
					underlayColor0, underlayColor1, underlayColor2, underlayColor3, overlayColor0, overlayColor1,
					overlayColor2, overlayColor3, underlayRgb, overlayRgb);
			for (int plane = level; plane >= 0; plane--) {
				if (Scene2.regionDefs[plane][x][y] == null)
					Scene2.regionDefs[plane][x][y] = new Tile(plane, x, y);
			}
			Scene2.regionDefs[level][x][y].sprite = shapedTile;
		}
	}

	/**
	 * Checks locationCache, refuses once budget[0] is spent, then renders from sfxArchive and
	 * caches the clip. The clip's data length is taken off the budget, so 10000 less a 4000-entry
	 * clip leaves 6000. Once the budget drops to zero or below, only cached clips can still be
	 * returned.
	 */
	private final AudioClip loadSynthClip(boolean flag, int[] budget, int file, int group) {
		try {
			fileCalls++;
			if (!flag)
				stateFlag = -92;
			// packs group and file into the cache key
			long l = (group >>> -298442868 | (group & 0x70000fff) << 833227172) ^ file | group << 1558511216;
			AudioClip clip = ((AudioClip) locationCache.get((byte) 112, l));
			if (clip != null)
				return clip;
			if (budget != null && budget[0] <= 0)
				return null;
			SoundEffect synth = SoundEffect.load(sfxArchive, group, file);
			if (synth == null)
				return null;
			AudioClip decoded = synth.toSampler();
			locationCache.put(decoded, (byte) -14, l);
			if (budget != null)
				budget[0] -= decoded.data.length;
			return decoded;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					("da.I(" + flag + ',' + (budget != null ? "{...}" : "null") + ',' + file + ',' + group + ')'));
		}
	}

	/**
	 * The euro sign (U+20AC) becomes 128, its Windows-1252 code. Any other char at or below 0 (~c
	 * >= -1) or at 256 and above becomes -1.
	 */
	static final int toKeyChar(KeyEvent keyevent, int i) {
		try {
			int keyChar = keyevent.getKeyChar();
			keyCalls++;
			if (keyChar == 8364)
				return 128;
			if (~keyChar >= -1 || keyChar >= 256)
				keyChar = -1;
			if (i <= 95)
				setTile(-104, -64, 83, -66, 52, -98, -26, 111, -43, -91, -34, 92, 87, -31, -21, -40, -34, 122, -79, -74);
			return keyChar;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					(("da.A(" + (keyevent != null ? "{...}" : "null") + ',') + i + ')'));
		}
	}

	/**
	 * Scales the low seven bits of hsl, clamps the result to 2..126 and adds it back onto bits 7
	 * to 15, so hsl 0x1234 with a scaled value of 50 gives 0x1200 + 50. An hsl of -1 returns
	 * 12345678 without scaling.
	 */
	static final int scaleLightness(int i, int scale, int hsl) {
		try {
			brightnessCalls++;
			if (hsl == -1)
				return 12345678;
			scale = (hsl & 0x7f) * scale >> -1698324953;
			if (scale < 2) {
				scale = 2;
			} else if (scale > 126)
				scale = 126;
			if (i >= -17)
				return 4;
			return (hsl & 0xff80) - (-scale);
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception, (("da.J(" + i + ',' + scale + ',' + hsl + ')')));
		}
	}

	/**
	 * Stream decoders, cached under the same key as their clips.
	 */
	private NodeRing modelCache = new NodeRing(256);
	static int imageCalls;
	static int fileCalls;
	static int spareCount;
	/**
	 * Finished clips of both kinds, keyed by a value packed from group and file.
	 */
	private NodeRing locationCache = new NodeRing(256);
	private Archive sfxArchive;
	static int cacheCalls;
	private Archive musicArchive;
	static int keyCalls;
	static int brightnessCalls;
	static int buildCalls;

	SceneLoader(Archive sfxArchive, Archive musicArchive) {
		try {
			this.sfxArchive = sfxArchive;
			this.musicArchive = musicArchive;
		} catch (RuntimeException runtimeexception) {
			throw GameException.wrapException(runtimeexception,
					(("da.<init>(" + (sfxArchive != null ? "{...}" : "null") + ',')
							+ (musicArchive != null ? "{...}" : "null") + ')'));
		}
	}

	static {
		// Built once at class load; several methods here set them back to null.
		highlightTag = StringDecoder.encodeString((byte) 86, " )2> <col=ff9040>");
		lineBreak = StringDecoder.encodeString((byte) 86, "<br>");
		titleTag = StringDecoder.encodeString((byte) 86, "title)3jpg");
		stateFlag = 0;
	}
}
