final class ShapeRenderer {
	/**
	 * Fills the ellipse with half extents radiusX and radiusY around (centerX, centerY) with
	 * color, without clipping: the caller has checked it lies within the row clip. The guard is
	 * not used.
	 */
	static final void draw(int color, int centerY, byte guard, int radiusY, int radiusX, int centerX) {
		for (int dy = -radiusY; dy <= radiusY; dy++) {
			// If radiusY is 0, this is 0 / 0 = NaN, which the int cast below turns into 0. For
			// example, radiusY 10 at dy 6 gives rest 0.64.
			double rest = 1.0 - (double) (dy * dy) / ((double) radiusY * radiusY);
			// Continuing that example, radiusX 10 gives a span half-width of 8.
			int half = (int) (radiusX * Math.sqrt(rest < 0.0 ? 0.0 : rest));
			CameraUpdater.span(false, centerY + dy, centerX - half, centerX + half, color);
		}
	}
}
