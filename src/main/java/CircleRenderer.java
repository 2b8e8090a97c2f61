final class CircleRenderer {
	/**
	 * Fills the disc of the given radius around (centerX, centerY) with color, clipped to the
	 * Rasterizer row clip. The flag is not used.
	 */
	static final void draw(int radius, boolean flag, int color, int centerX, int centerY) {
		for (int dy = -radius; dy <= radius; dy++) {
			int row = centerY + dy;
			if (row < Rasterizer.clipTop || row > Rasterizer.clipBottom)
				continue;
			// Half the chord width at row dy, sqrt(r² - dy²): radius 5 and dy 3 give 4, filling
			// columns centerX-4..centerX+4.
			int half = (int) Math.sqrt((double) (radius * radius - dy * dy));
			CameraUpdater.span(true, row, centerX - half, centerX + half, color);
		}
	}
}
