/**
 * An image with a full (logical) size and a stored sub-image placed at offsetX, offsetY inside
 * it. Region holds 8-bit palette pixels, Shapes true-colour pixels.
 */
abstract class Sprite {
	int fullWidth;
	int fullHeight;
	/**
	 * The offsets place the sub-image in the full frame, and Shapes adds them before drawing.
	 */
	int offsetX;
	int offsetY;
	int subWidth;
	int subHeight;

	/**
	 * Draws the image with its top-left corner at x, y; pixels of value 0 are transparent.
	 */
	abstract void draw(int x, int y);

	/**
	 * The name GameUi uses for draw.
	 */
	final void render(int x, int y) {
		// It only forwards to draw.
		draw(x, y);
	}
}
