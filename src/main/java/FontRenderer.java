/**
 * A bitmap font with its glyph images: for each of the 256 characters an offset in its cell, a
 * size and one byte per pixel, where a non-zero byte is drawn. Built from a font's metrics file
 * and its sprite file (SceneLoader.createImage); with the metrics alone it only measures text.
 */
final class FontRenderer extends PathCoords {
	private int[] offsetsX;
	private int[] offsetsY;
	private int[] widths;
	private int[] heights;
	private byte[][] pixels;

	FontRenderer(byte[] metrics) {
		super(metrics);
	}

	FontRenderer(byte[] metrics, int[] offsetsX, int[] offsetsY, int[] widths, int[] heights, byte[][] pixels) {
		super(metrics);
		this.offsetsX = offsetsX;
		this.offsetsY = offsetsY;
		this.widths = widths;
		this.heights = heights;
		this.pixels = pixels;
	}

	final void drawGlyph(int code, int x, int y, int colour) {
		// A font built from metrics alone has no pixels and draws nothing. So do codes outside the
		// table and characters without a glyph.
		if (pixels == null || code < 0 || code >= pixels.length || pixels[code] == null) {
			return;
		}
		int left = x + offsetsX[code];
		int top = y + offsetsY[code];
		int width = widths[code];
		int height = heights[code];
		byte[] glyph = pixels[code];
		for (int row = 0; row < height; row++) {
			int drawY = top + row;
			// The clip is half-open: clipMin is drawn and clipMax is not. Rows and columns outside
			// it are skipped one by one, so a glyph may be drawn in part.
			if (drawY < Rasterizer.clipMinY || drawY >= Rasterizer.clipMaxY) {
				continue;
			}
			for (int column = 0; column < width; column++) {
				int drawX = left + column;
				if (drawX < Rasterizer.clipMinX || drawX >= Rasterizer.clipMaxX) {
					continue;
				}
				// Glyph bytes run row by row, width bytes per row; for example, column 2 of row 1
				// in a 5-wide glyph is byte 7.
				if (glyph[column + row * width] != 0) {
					Rasterizer.pixels[drawX + drawY * Rasterizer.width] = colour;
				}
			}
		}
	}
}
