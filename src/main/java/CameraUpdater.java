final class CameraUpdater {
	/**
	 * Instances are the chat text codec: a canonical prefix code over the 256 byte values, built
	 * from the code length of each value (0 = value not coded). Codes of equal length are given
	 * out in value order, shorter codes first, and bits are packed most significant first.
	 */
	private final int[] codes;
	private final byte[] lengths;
	/**
	 * Decode tree: node n has its two children at tree[2n] and tree[2n + 1]; a child below 0 is
	 * the leaf of value ~child, 0 means no child.
	 */
	private int[] tree;

	/**
	 * Sprites drawn above npcs with a head icon and above skulled players.
	 */
	static Sprite[] sprites;
	/**
	 * Offset added to the followed y when the camera eases toward the local player.
	 */
	static int baseY;
	/**
	 * Random offset that drifts the followed y, stepped every 500 ticks by the game cycle.
	 */
	static int driftY;
	static int groupId;
	/** A text the German set replaces (ReferenceBinder.bindReferences); nothing draws it yet. */
	static GameException cameraText;

	/**
	 * For example, lengths 1, 2 and 2 for values a, b and c give the codes 0, 10 and 11.
	 */
	CameraUpdater(byte[] lengths) {
		this.lengths = lengths;
		this.codes = new int[lengths.length];
		int code = 0;
		int nodes = 1;
		tree = new int[8];
		for (int length = 1; length <= 32; length++) {
			for (int value = 0; value < lengths.length; value++) {
				if (lengths[value] != length)
					continue;
				codes[value] = code;
				int node = 0;
				for (int bit = length - 1; bit >= 0; bit--) {
					int slot = 2 * node + (code >>> bit & 1);
					if (slot >= tree.length) {
						int[] grown = new int[tree.length * 2];
						System.arraycopy(tree, 0, grown, 0, tree.length);
						tree = grown;
					}
					if (bit == 0) {
						tree[slot] = ~value;
					} else {
						// 0 marks a free slot because the root is never a child, so a fresh node
						// number is handed out.
						if (tree[slot] <= 0)
							tree[slot] = nodes++;
						node = tree[slot];
						if (2 * node + 1 >= tree.length) {
							int[] grown = new int[Math.max(tree.length * 2, 2 * node + 2)];
							System.arraycopy(tree, 0, grown, 0, tree.length);
							tree = grown;
						}
					}
				}
				// The next code of the same length is one higher, so ties go in value order.
				code++;
			}
			// Moving to a longer length appends a 0 bit, which keeps every code prefix-free.
			code <<= 1;
		}
	}

	/**
	 * Codes len bytes of src from srcOff into dst from dstOff and returns the number of bytes
	 * written (the last one padded with zero bits).
	 */
	final int pack(byte[] src, int srcOff, int len, byte[] dst, int dstOff) {
		long bits = 0L;
		int bitCount = 0;
		int out = dstOff;
		for (int i = srcOff; i < srcOff + len; i++) {
			int value = src[i] & 0xff;
			int length = lengths[value];
			// Here >>> binds before &, so the mask keeps the code's low length bits; length 0 adds
			// nothing, so uncoded values vanish.
			bits = bits << length | codes[value] & 0xffffffffL >>> 32 - length;
			bitCount += length;
			while (bitCount >= 8) {
				bitCount -= 8;
				dst[out++] = (byte) (bits >>> bitCount);
			}
		}
		if (bitCount > 0)
			dst[out++] = (byte) (bits << 8 - bitCount);
		return out - dstOff;
	}

	/**
	 * Decodes count bytes from src, starting at srcOff, into dst from dstOff and returns the
	 * number of source bytes used. The guard is not used.
	 */
	final int unpack(int count, byte[] dst, int dstOff, int srcOff, int guard, byte[] src) {
		if (count == 0)
			return 0;
		int node = 0;
		int in = srcOff;
		int written = 0;
		while (written < count) {
			// Sign extension of the byte does not matter, as only bits 7 to 0 are tested.
			int b = src[in++];
			// Stops mid-byte once count values are out; the rest of that byte is skipped.
			for (int bit = 7; bit >= 0 && written < count; bit--) {
				int child = tree[2 * node + (b >>> bit & 1)];
				if (child < 0) {
					dst[dstOff + written++] = (byte) ~child;
					node = 0;
				} else {
					node = child;
				}
			}
		}
		return in - srcOff;
	}

	/**
	 * Places the camera behind the followed point (TileIds.cameraX, ScrollOffset.cameraY) at the
	 * orbit angles MixerState.horizontalAngle (yaw, kept to 0..2047, plus the drift ModelHolder.driftYaw)
	 * and ViewState.verticalAngle (pitch, held to 128..383), and sets the scene camera position
	 * and angles from them, unless the server holds the camera. The guard is not used.
	 */
	static final void update(byte guard) {
		if (ViewState.verticalAngle < 128)
			ViewState.verticalAngle = 128;
		if (ViewState.verticalAngle > 383)
			ViewState.verticalAngle = 383;
		int pitch = ViewState.verticalAngle;
		// The yaw BaseHeights.update turns stays in 0..2047, the range packet 183 sends.
		MixerState.horizontalAngle &= 0x7ff;
		// While the server holds the camera (packets 230 and 13, until 39) LocType.updateCamera
		// moves it.
		if (BitReader.active)
			return;
		// For example, yaw 2000 plus drift 100 gives 2100, which & 0x7ff wraps to 52.
		int yaw = MixerState.horizontalAngle + ModelHolder.driftYaw & 0x7ff;
		int focusX = TileIds.cameraX;
		int focusY = ScrollOffset.cameraY;
		// The camera aims half a tile above the ground and backs off further the steeper it looks
		// down.
		int height = ShapeData.sampleHeight(LocType.sceneLevel, focusX, focusY, (byte) 121) - 64;
		int distance = 512 + pitch * 2 + ModelCache.driftZoom;
		int x = 0;
		int z = 0;
		int y = distance;
		// The & 0x7ff applies after the subtraction, so pitch 128 gives 1920.
		int pitchAngle = 2048 - pitch & 0x7ff;
		int yawAngle = 2048 - yaw & 0x7ff;
		if (pitchAngle != 0) {
			int sin = SoftwareRasterizer.sinTable[pitchAngle];
			int cos = SoftwareRasterizer.cosTable[pitchAngle];
			// rotated holds the new z because the y line below still needs the old one.
			int rotated = z * cos - y * sin >> 16;
			y = z * sin + y * cos >> 16;
			z = rotated;
		}
		if (yawAngle != 0) {
			int sin = SoftwareRasterizer.sinTable[yawAngle];
			int cos = SoftwareRasterizer.cosTable[yawAngle];
			int rotated = y * sin + x * cos >> 16;
			y = y * cos - x * sin >> 16;
			x = rotated;
		}
		// The camera sits at the focus minus the rotated offset; y goes to SceneCache.loadCount
		// and height to EntityState.flagA.
		CameraState.cameraX = focusX - x;
		SceneCache.loadCount = focusY - y;
		EntityState.flagA = height - z;
		CameraPitch.pitch = pitch;
		CameraAngles.yaw = yaw;
	}

	/**
	 * Draws a ring of the given colour and thickness around a disc of fillColor, centred on
	 * (centerX, centerY) with outer radius radius, without clipping. The guard is not used.
	 */
	static final void drawFrame(int thickness, int centerY, int color, int fillColor, int guard, int centerX, int radius) {
		// Nothing is clamped here, so the whole ring must lie inside ScanlineBuffers.rows.
		drawRing(false, thickness, centerY, color, fillColor, centerX, radius);
	}

	/**
	 * Ring drawing shared with Frames.drawFallback: one row at a time into ScanlineBuffers.rows,
	 * kept within the Rasterizer row clip when clip is set.
	 */
	static final void drawRing(boolean clip, int thickness, int centerY, int color, int fillColor, int centerX, int radius) {
		int inner = radius - thickness;
		for (int dy = -radius; dy <= radius; dy++) {
			int row = centerY + dy;
			if (clip && (row < Rasterizer.clipTop || row > Rasterizer.clipBottom))
				continue;
			// For example, radius 5 and dy 3 give sqrt(25 - 9) = 4 pixels on each side.
			int outerHalf = (int) Math.sqrt((double) (radius * radius - dy * dy));
			// A thickness above the radius makes inner negative, and every row becomes one
			// ring-coloured span.
			if (inner >= 0 && dy >= -inner && dy <= inner) {
				int innerHalf = (int) Math.sqrt((double) (inner * inner - dy * dy));
				// The -1 and +1 keep the ring and fill spans from sharing a pixel.
				span(clip, row, centerX - outerHalf, centerX - innerHalf - 1, color);
				span(clip, row, centerX - innerHalf, centerX + innerHalf, fillColor);
				span(clip, row, centerX + innerHalf + 1, centerX + outerHalf, color);
			} else {
				span(clip, row, centerX - outerHalf, centerX + outerHalf, color);
			}
		}
	}

	/**
	 * Fills columns left to right of a row, clamped to the Rasterizer row clip when clip is set.
	 */
	static final void span(boolean clip, int row, int left, int right, int color) {
		if (clip) {
			if (left < Rasterizer.clipLeft)
				left = Rasterizer.clipLeft;
			if (right > Rasterizer.clipRight)
				right = Rasterizer.clipRight;
		}
		if (left <= right)
			Rasterizer.fillSpan(right, (byte) -30, color, ScanlineBuffers.rows[row], left);
	}
}
