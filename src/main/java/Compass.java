final class Compass {
	static LruCache instance = new LruCache(20);
	static Shapes sprite;

	/**
	 * Draws the compass image, the component's own sprite, in the component, turned by the camera
	 * yaw around the component's centre.
	 */
	static final void draw(int check, Actor component, int overlayId, int y, int x) {
		// The sprite is taken from the first component drawn and kept for all later calls.
		if (sprite == null)
			sprite = component.getSprite(false, 0);
		if (sprite == null) {
			return;
		}
		// Wraps the sum into 0..2047: 2000 + 100 gives 52.
		int angle = CameraAngles.yaw + Minimap.angle & 0x7ff;
		sprite.drawRotated(4096, y + component.height / 2, x + component.width / 2, angle, 0);
	}
}
