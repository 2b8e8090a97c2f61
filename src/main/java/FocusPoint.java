final class FocusPoint {
	/**
	 * Tile y the scripted camera looks at.
	 */
	static int tileY;
}
