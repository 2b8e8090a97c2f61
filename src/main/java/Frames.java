final class Frames {
	/**
	 * Draws the ring of CameraUpdater.drawFrame, clipped to the Rasterizer row clip. The guard is
	 * not used.
	 */
	static final void drawFallback(byte guard, int color, int centerY, int thickness, int centerX, int fillColor, int radius) {
		CameraUpdater.drawRing(true, thickness, centerY, color, fillColor, centerX, radius);
	}
}
