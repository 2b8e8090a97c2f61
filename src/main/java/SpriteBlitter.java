/**
 * Fills the rectangle (left, top)-(right, bottom) with colour.
 */
final class SpriteBlitter {
	/**
	 * Right and bottom are exclusive, since the width is right - left.
	 */
	static final void blit(int top, int bottom, int left, byte guard, int right, int colour) {
		Rasterizer.fillRect(left, top, right - left, bottom - top, colour);
	}
}
