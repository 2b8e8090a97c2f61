/**
 * Holds an 8-bit palette-indexed image that may be trimmed: pixels covers a subWidth by subHeight
 * area placed at offsetX, offsetY inside a fullWidth by fullHeight frame, and palette maps each
 * index to an RGB colour. The draw methods clip that area against the Rasterizer clip bounds, work
 * out start offsets and per-row skips, and pass the inner loops to private blit routines that
 * write into Rasterizer.pixels. Index 0 is never drawn, so it acts as transparent. expand turns a
 * trimmed image into a full-frame one, and adjustBrightness shifts the palette in place.
 */
final class Region extends Sprite {
	byte[] pixels;

	private int[] palette;

	/**
	 * srcX and srcY are 16.16 fixed-point source coordinates: the integer part picks the source
	 * pixel, stepX and stepY move them per destination pixel, and srcX is rewound to startX at
	 * each row.
	 */
	private static final void blitScaled(int[] dst, byte[] src, int[] palette, int srcX, int srcY, int dstPos, int rowSkip, int width, int height, int stepX, int stepY, int srcWidth) {
		int startX = srcX;
		for (int row = -height; row < 0; row++) {
			int rowOffset = (srcY >> 16) * srcWidth;
			for (int col = -width; col < 0; col++) {
				byte b = src[(srcX >> 16) + rowOffset];
				if (b != 0) {
					dst[dstPos++] = palette[b & 0xff];
				} else {
					dstPos++;
				}
				srcX += stepX;
			}
			srcY += stepY;
			srcX = startX;
			dstPos += rowSkip;
		}
	}

	private static final void blitBlended(int[] dst, byte[] src, int[] palette, int srcPos, int dstPos, int width, int height, int dstSkip, int srcSkip, int alpha) {
		// alpha runs from 0 to 256; it weights the source colour, and 256 - alpha weights the
		// existing pixel.
		int invAlpha = 256 - alpha;
		for (int row = -height; row < 0; row++) {
			for (int col = -width; col < 0; col++) {
				byte b = src[srcPos++];
				if (b != 0) {
					int colour = palette[b & 0xff];
					int existing = dst[dstPos];
					// Red and blue blend together under 0xff00ff and green alone under 0xff00,
					// because each product fits in the byte above its channel; the sum is then
					// shifted down by 8. At alpha 128, 0xFF0000 drawn over 0x0000FF gives
					// 0x7F007F.
					dst[dstPos++] = ((colour & 0xff00ff) * alpha + (existing & 0xff00ff) * invAlpha & ~0xff00ff)
							+ ((colour & 0xff00) * alpha + (existing & 0xff00) * invAlpha & 0xff0000) >> 8;
				} else {
					dstPos++;
				}
			}
			dstPos += dstSkip;
			srcPos += srcSkip;
		}
	}

	final void drawScaled(int x, int y, int width, int height) {
		int subWidth = this.subWidth;
		int subHeight = this.subHeight;
		int srcX = 0;
		int srcY = 0;
		int fullWidth = this.fullWidth;
		int fullHeight = this.fullHeight;
		// The step is the source distance per destination pixel in 16.16 fixed point; fullWidth 32
		// drawn at width 64 gives 32768, half a source pixel. A width or height of zero throws
		// ArithmeticException.
		int stepX = (fullWidth << 16) / width;
		int stepY = (fullHeight << 16) / height;
		if (offsetX > 0) {
			// Rounds offsetX up to whole destination pixels, so drawing starts on the first pixel
			// that maps into the trimmed data, and keeps the fractional leftover in srcX. offsetX
			// 3 at step 32768 skips 6 pixels and leaves srcX at 0.
			int skip = ((offsetX << 16) + stepX - 1) / stepX;
			x += skip;
			srcX += skip * stepX - (offsetX << 16);
		}
		if (offsetY > 0) {
			int skip = ((offsetY << 16) + stepY - 1) / stepY;
			y += skip;
			srcY += skip * stepY - (offsetY << 16);
		}
		if (subWidth < fullWidth) {
			// Limits the width to the destination pixels that still map inside the trimmed data,
			// rounding up.
			width = ((subWidth << 16) - srcX + stepX - 1) / stepX;
		}
		if (subHeight < fullHeight) {
			height = ((subHeight << 16) - srcY + stepY - 1) / stepY;
		}
		// rowSkip is set before clipping, and each clip that shortens a row adds the cut pixels
		// back, so the next row still starts one screen row down.
		int offset = x + y * Rasterizer.width;
		int rowSkip = Rasterizer.width - width;
		if (y + height > Rasterizer.clipMaxY) {
			height -= y + height - Rasterizer.clipMaxY;
		}
		// Top clipping also moves offset and srcY down by the clipped rows, so the first drawn row
		// samples the right source row.
		if (y < Rasterizer.clipMinY) {
			int clip = Rasterizer.clipMinY - y;
			height -= clip;
			offset += clip * Rasterizer.width;
			srcY += stepY * clip;
		}
		if (x + width > Rasterizer.clipMaxX) {
			int clip = x + width - Rasterizer.clipMaxX;
			width -= clip;
			rowSkip += clip;
		}
		if (x < Rasterizer.clipMinX) {
			int clip = Rasterizer.clipMinX - x;
			width -= clip;
			offset += clip;
			srcX += stepX * clip;
			rowSkip += clip;
		}
		// subWidth is passed as the source row width because pixels holds only the trimmed area.
		blitScaled(Rasterizer.pixels, pixels, palette, srcX, srcY, offset,
				rowSkip, width, height, stepX, stepY, subWidth);
	}

	/**
	 * Copies the trimmed pixels into a fresh full-frame array at their offset and leaves the rest
	 * 0, which is transparent. It then sets the sub size to the full size and the offsets to 0; an
	 * image that is already full is left as is.
	 */
	final void expand() {
		if (subWidth == fullWidth && subHeight == fullHeight)
			return;
		byte[] expanded = new byte[fullWidth * fullHeight];
		int srcIndex = 0;
		for (int row = 0; row < subHeight; row++) {
			for (int col = 0; col < subWidth; col++) {
				expanded[col + offsetX + (row + offsetY) * fullWidth] = this.pixels[srcIndex++];
			}
		}
		this.pixels = expanded;
		subWidth = fullWidth;
		subHeight = fullHeight;
		offsetX = 0;
		offsetY = 0;
	}

	/**
	 * Adds the deltas to each palette channel and clamps the result to 0..255, changing the array
	 * in place. With deltas +100, 0, -32, 0x80FF10 becomes 0xE4FF00, and any bits above the low 24
	 * are dropped.
	 */
	final void adjustBrightness(int red, int green, int blue) {
		for (int index = 0; index < palette.length; index++) {
			int r = (palette[index] >> 16 & 0xff) + red;
			if (r < 0) {
				r = 0;
			} else if (r > 255) {
				r = 255;
			}
			int gr = (palette[index] >> 8 & 0xff) + green;
			if (gr < 0) {
				gr = 0;
			} else if (gr > 255) {
				gr = 255;
			}
			int bl = (palette[index] & 0xff) + blue;
			if (bl < 0) {
				bl = 0;
			} else if (bl > 255) {
				bl = 255;
			}
			palette[index] = (r << 16) + (gr << 8) + bl;
		}
	}

	/**
	 * Draws unscaled at x, y plus the offsets, blended by alpha. Each clipped column is added to
	 * both srcSkip and dstSkip so source and destination stay aligned row by row, and nothing is
	 * drawn when clipping leaves no area.
	 */
	final void draw(int x, int y, int alpha) {
		int drawX = x + offsetX;
		int drawY = y + offsetY;
		int offset = drawX + drawY * Rasterizer.width;
		int srcPos = 0;
		int subH = this.subHeight;
		int subW = this.subWidth;
		int dstSkip = Rasterizer.width - subW;
		int srcSkip = 0;
		if (drawY < Rasterizer.clipMinY) {
			int clip = Rasterizer.clipMinY - drawY;
			subH -= clip;
			drawY = Rasterizer.clipMinY;
			srcPos += clip * subW;
			offset += clip * Rasterizer.width;
		}
		// Uses drawY as already moved by top clipping, so the bottom limit is measured from the
		// first visible row.
		if (drawY + subH > Rasterizer.clipMaxY) {
			subH -= drawY + subH - Rasterizer.clipMaxY;
		}
		if (drawX < Rasterizer.clipMinX) {
			int clip = Rasterizer.clipMinX - drawX;
			subW -= clip;
			drawX = Rasterizer.clipMinX;
			srcPos += clip;
			offset += clip;
			srcSkip += clip;
			dstSkip += clip;
		}
		if (drawX + subW > Rasterizer.clipMaxX) {
			int clip = drawX + subW - Rasterizer.clipMaxX;
			subW -= clip;
			srcSkip += clip;
			dstSkip += clip;
		}
		if (subW > 0 && subH > 0) {
			blitBlended(Rasterizer.pixels, pixels, palette, srcPos, offset, subW, subH,
					dstSkip, srcSkip, alpha);
		}
	}

	/**
	 * Copies without blending, skipping zero bytes, four pixels at a time, then finishes the width
	 * % 4 remaining pixels of each row.
	 */
	private static final void blitOpaque(int[] dst, byte[] src, int[] palette, int unused, int srcPos, int dstPos, int width, int height, int dstSkip, int srcSkip) {
		int quadCount = -(width >> 2);
		int remainder = -(width & 3);
		for (int row = -height; row < 0; row++) {
			for (int quad = quadCount; quad < 0; quad++) {
				byte b = src[srcPos++];
				if (b != 0) {
					dst[dstPos++] = palette[b & 0xff];
				} else {
					dstPos++;
				}
				byte b1 = src[srcPos++];
				if (b1 != 0) {
					dst[dstPos++] = palette[b1 & 0xff];
				} else {
					dstPos++;
				}
				byte b2 = src[srcPos++];
				if (b2 != 0) {
					dst[dstPos++] = palette[b2 & 0xff];
				} else {
					dstPos++;
				}
				byte b3 = src[srcPos++];
				if (b3 != 0) {
					dst[dstPos++] = palette[b3 & 0xff];
				} else {
					dstPos++;
				}
			}
			for (int rem = remainder; rem < 0; rem++) {
				byte b = src[srcPos++];
				if (b != 0) {
					dst[dstPos++] = palette[b & 0xff];
				} else {
					dstPos++;
				}
			}
			dstPos += dstSkip;
			srcPos += srcSkip;
		}
	}

	/**
	 * Opaque counterpart of the alpha draw, using the same clipping steps.
	 */
	final void draw(int x, int y) {
		int drawX = x + offsetX;
		int drawY = y + offsetY;
		int offset = drawX + drawY * Rasterizer.width;
		int srcPos = 0;
		int subH = this.subHeight;
		int subW = this.subWidth;
		int dstSkip = Rasterizer.width - subW;
		int srcSkip = 0;
		if (drawY < Rasterizer.clipMinY) {
			int clip = Rasterizer.clipMinY - drawY;
			subH -= clip;
			drawY = Rasterizer.clipMinY;
			srcPos += clip * subW;
			offset += clip * Rasterizer.width;
		}
		if (drawY + subH > Rasterizer.clipMaxY) {
			subH -= drawY + subH - Rasterizer.clipMaxY;
		}
		if (drawX < Rasterizer.clipMinX) {
			int clip = Rasterizer.clipMinX - drawX;
			subW -= clip;
			drawX = Rasterizer.clipMinX;
			srcPos += clip;
			offset += clip;
			srcSkip += clip;
			dstSkip += clip;
		}
		if (drawX + subW > Rasterizer.clipMaxX) {
			int clip = drawX + subW - Rasterizer.clipMaxX;
			subW -= clip;
			srcSkip += clip;
			dstSkip += clip;
		}
		if (subW > 0 && subH > 0) {
			blitOpaque(Rasterizer.pixels, pixels, palette, 0, srcPos, offset, subW, subH,
					dstSkip, srcSkip);
		}
	}

	/**
	 * The arrays are kept by reference, so adjustBrightness also changes the caller's palette
	 * array.
	 */
	Region(int fullWidth, int fullHeight, int offsetX, int offsetY, int subWidth, int subHeight, byte[] pixels, int[] palette) {
		this.fullWidth = fullWidth;
		this.fullHeight = fullHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.subWidth = subWidth;
		this.subHeight = subHeight;
		this.pixels = pixels;
		this.palette = palette;
	}
}
