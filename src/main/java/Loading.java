/**
 * Loading message drawn over the middle of the current drawing area.
 */
final class Loading {
	static final void showMessage(GameException text, boolean drawBox, boolean unused) {
		int width = Fonts.regular.getTextWidth(text);
		int height = Fonts.regular.lineHeight;
		int centreX = Rasterizer.width / 2;
		int centreY = Rasterizer.height / 2;
		if (drawBox) {
			int left = centreX - width / 2 - 6;
			int top = centreY - height - 4;
			Rasterizer.fillRect(left, top, width + 12, height + 12, 0);
			Rasterizer.drawRect(left, top, width + 12, height + 12, 0xffffff);
		}
		Fonts.regular.drawCentered(text, centreX, centreY, 0xffffff, -1);
	}
}
