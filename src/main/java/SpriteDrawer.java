/**
 * Outline of the rectangle (left, top)-(right, bottom), lineWidth pixels thick, inside it.
 */
final class SpriteDrawer {
	static final void draw(int lineWidth, int right, byte guard, int left, int bottom, int top, int colour) {
		int width = right - left;
		int height = bottom - top;
		// When the two borders would meet, e.g. lineWidth 3 on width 6, the whole rectangle is
		// filled.
		if (lineWidth * 2 >= width || lineWidth * 2 >= height) {
			Rasterizer.fillRect(left, top, width, height, colour);
			return;
		}
		Rasterizer.fillRect(left, top, width, lineWidth, colour);
		Rasterizer.fillRect(left, bottom - lineWidth, width, lineWidth, colour);
		// Side bars span only between the top and bottom bands, so corners are not filled twice.
		Rasterizer.fillRect(left, top + lineWidth, lineWidth, height - 2 * lineWidth, colour);
		Rasterizer.fillRect(right - lineWidth, top + lineWidth, lineWidth, height - 2 * lineWidth, colour);
	}
}
