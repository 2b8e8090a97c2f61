/**
 * A true-colour sprite: subWidth x subHeight pixels placed at offsetX, offsetY inside a
 * fullWidth x fullHeight frame. Pixel value 0 is transparent except in drawOpaque. All drawing
 * goes to the current Rasterizer target and respects its clip.
 */
final class Shapes extends Sprite {
	/** The textures archive (9), whose unpacked files a region rebuild drops. */
	static Archive cache;
	/** X of the loaded map region's south-west corner, in tiles. */
	static int baseX;
	/** Mouse x relative to the 3D view, for picking. */
	static int mouseX;
	static GameException shapeText;
	static byte[][][] underlayIds = new byte[4][104][104];
	int[] pixels;

	/**
	 * A new array is all zero, so the sprite starts fully transparent.
	 */
	Shapes(int width, int height) {
		this.pixels = new int[width * height];
		this.fullWidth = this.subWidth = width;
		this.fullHeight = this.subHeight = height;
		this.offsetX = this.offsetY = 0;
	}

	/**
	 * The pixels array is kept as given, not copied. It must hold subWidth * subHeight values, row
	 * by row.
	 */
	Shapes(int fullWidth, int fullHeight, int offsetX, int offsetY, int subWidth, int subHeight, int[] pixels) {
		this.fullWidth = fullWidth;
		this.fullHeight = fullHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.subWidth = subWidth;
		this.subHeight = subHeight;
		this.pixels = pixels;
	}

	/**
	 * Copies every pixel, transparent ones included.
	 */
	final void drawOpaque(int x, int y) {
		blit(x, y, false, 256);
	}

	/**
	 * Copies the non-zero pixels.
	 */
	final void draw(int x, int y) {
		blit(x, y, true, 256);
	}

	/**
	 * Blends the non-zero pixels over the target; alpha 256 is fully opaque.
	 */
	final void drawTranslucent(int x, int y, int alpha) {
		blit(x, y, true, alpha);
	}

	/**
	 * Draws the non-zero pixels mixed with colour: alpha 256 gives plain colour.
	 */
	final void drawTinted(int x, int y, int alpha, int colour) {
		// The copy keeps zero pixels zero, so transparency survives the tint.
		int[] tinted = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++)
			tinted[i] = pixels[i] == 0 ? 0 : blend(pixels[i], colour, alpha);
		// The tinted array is swapped in for one blit, and then the sprite's own array is
		// restored.
		int[] own = pixels;
		pixels = tinted;
		blit(x, y, true, 256);
		pixels = own;
	}

	/**
	 * Offsets are added first so that clipping compares target coordinates. Example: y three rows
	 * above clipMinY gives srcY 3 and a height three rows smaller.
	 */
	private final void blit(int x, int y, boolean skipZero, int alpha) {
		x += offsetX;
		y += offsetY;
		int srcX = 0;
		int srcY = 0;
		int width = subWidth;
		int height = subHeight;
		if (y < Rasterizer.clipMinY) {
			srcY = Rasterizer.clipMinY - y;
			height -= srcY;
			y = Rasterizer.clipMinY;
		}
		if (y + height > Rasterizer.clipMaxY)
			height = Rasterizer.clipMaxY - y;
		if (x < Rasterizer.clipMinX) {
			srcX = Rasterizer.clipMinX - x;
			width -= srcX;
			x = Rasterizer.clipMinX;
		}
		if (x + width > Rasterizer.clipMaxX)
			width = Rasterizer.clipMaxX - x;
		// A sprite clipped on any side can leave a zero or negative size; nothing is drawn then.
		if (width <= 0 || height <= 0)
			return;
		for (int row = 0; row < height; row++) {
			// The source stride is always subWidth, even when clipping shortened the row.
			int src = (srcY + row) * subWidth + srcX;
			int dst = (y + row) * Rasterizer.width + x;
			for (int col = 0; col < width; col++) {
				int colour = pixels[src++];
				if (colour == 0 && skipZero) {
					dst++;
					continue;
				}
				// Any alpha of 256 or more is a plain copy, with no blending.
				Rasterizer.pixels[dst] = alpha >= 256 ? colour : blend(Rasterizer.pixels[dst], colour, alpha);
				dst++;
			}
		}
	}

	/**
	 * Stretches the whole frame to width x height at x, y, skipping transparent pixels.
	 */
	final void drawScaled(int x, int y, int width, int height) {
		drawScaledTranslucent(x, y, width, height, 256);
	}

	final void drawScaledTranslucent(int x, int y, int width, int height, int alpha) {
		if (width <= 0 || height <= 0)
			return;
		for (int row = 0; row < height; row++) {
			int drawY = y + row;
			if (drawY < Rasterizer.clipMinY || drawY >= Rasterizer.clipMaxY)
				continue;
			// Rows map across the full frame, and rows outside the stored sub-image are skipped.
			// Example: fullHeight 32 and height 64 draw each source row twice.
			int srcY = row * fullHeight / height - offsetY;
			if (srcY < 0 || srcY >= subHeight)
				continue;
			for (int col = 0; col < width; col++) {
				int drawX = x + col;
				if (drawX < Rasterizer.clipMinX || drawX >= Rasterizer.clipMaxX)
					continue;
				int srcX = col * fullWidth / width - offsetX;
				if (srcX < 0 || srcX >= subWidth)
					continue;
				int colour = pixels[srcX + srcY * subWidth];
				if (colour == 0)
					continue;
				int dst = drawX + drawY * Rasterizer.width;
				Rasterizer.pixels[dst] = alpha >= 256 ? colour : blend(Rasterizer.pixels[dst], colour, alpha);
			}
		}
	}

	/**
	 * Draws the frame turned by angle (2048 units a turn) and scaled by scale / 4096, with its
	 * centre on centreX, centreY. Transparent pixels are skipped.
	 */
	final void drawRotated(int scale, int centreY, int centreX, int angle, int check) {
		if (scale <= 0)
			return;
		// There are 2048 units per turn, so 1024 units make pi radians. Sine and cosine are kept
		// as 16.16 fixed point.
		double radians = angle * Math.PI / 1024.0;
		int sin = (int) (Math.sin(radians) * 65536.0);
		int cos = (int) (Math.cos(radians) * 65536.0);
		// This is half the scaled width. Example: fullWidth 64 and scale 4096 give 32.
		int halfW = fullWidth * scale / 8192;
		int halfH = fullHeight * scale / 8192;
		// The radius reaches the rotated corners, and the extra pixel covers truncation.
		int radius = (int) Math.sqrt(halfW * halfW + halfH * halfH) + 1;
		for (int dy = -radius; dy <= radius; dy++) {
			int drawY = centreY + dy;
			if (drawY < Rasterizer.clipMinY || drawY >= Rasterizer.clipMaxY)
				continue;
			for (int dx = -radius; dx <= radius; dx++) {
				int drawX = centreX + dx;
				if (drawX < Rasterizer.clipMinX || drawX >= Rasterizer.clipMaxX)
					continue;
				// Each target pixel maps back into source space, so the covered area has no holes.
				long rx = ((long) dx * cos + (long) dy * sin) >> 16;
				long ry = ((long) dy * cos - (long) dx * sin) >> 16;
				// Dividing by scale / 4096 undoes the scaling, and adding half the frame measures
				// from its centre.
				int srcX = (int) (rx * 4096 / scale) + fullWidth / 2 - offsetX;
				int srcY = (int) (ry * 4096 / scale) + fullHeight / 2 - offsetY;
				if (srcX < 0 || srcY < 0 || srcX >= subWidth || srcY >= subHeight)
					continue;
				int colour = pixels[srcX + srcY * subWidth];
				if (colour != 0)
					Rasterizer.pixels[drawX + drawY * Rasterizer.width] = colour;
			}
		}
	}

	/**
	 * Draws at (x, y) only where the component mask allows: mask row r, counted from the top of
	 * the current clip, covers the columns offsets[r] .. offsets[r] + lengths[r] - 1 from its left.
	 */
	final void drawMasked(int x, int y, int[] offsets, int[] lengths) {
		x += offsetX;
		y += offsetY;
		for (int row = 0; row < subHeight; row++) {
			int drawY = y + row;
			int maskRow = drawY - Rasterizer.clipMinY;
			// Mask rows count from clipMinY, and rows outside the mask or below clipMaxY are
			// skipped.
			if (maskRow < 0 || maskRow >= offsets.length || drawY >= Rasterizer.clipMaxY)
				continue;
			int start = Rasterizer.clipMinX + offsets[maskRow];
			int end = start + lengths[maskRow];
			for (int col = 0; col < subWidth; col++) {
				int drawX = x + col;
				if (drawX < start || drawX >= end)
					continue;
				int colour = pixels[row * subWidth + col];
				if (colour != 0)
					Rasterizer.pixels[drawY * Rasterizer.width + drawX] = colour;
			}
		}
	}

	/**
	 * Red and blue are weighted together in one product and green in another. Each channel product
	 * fits its byte slot, so no channel spills into the next. The unsigned shift is needed because
	 * the top bit can be set. Alpha 256 returns over unchanged.
	 */
	private static final int blend(int under, int over, int alpha) {
		int keep = 256 - alpha;
		return ((over & 0xff00ff) * alpha + (under & 0xff00ff) * keep & 0xff00ff00)
				+ ((over & 0xff00) * alpha + (under & 0xff00) * keep & 0xff0000) >>> 8;
	}
}
