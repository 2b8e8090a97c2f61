/**
 * Loading message drawn over the middle of the current drawing area, one line for each part
 * between SceneLoader.lineBreak markers.
 */
final class Loading {
	/**
	 * Splits the text at up to seven lineBreak markers, giving at most eight lines, then centres
	 * the block on the widest line. With three lines of height 12, the first line is drawn 12
	 * above the middle. When drawBox is set, the lines are boxed in black with a white edge, 6
	 * pixels wider on each side.
	 */
	static final void showMessage(GameException text, boolean drawBox, boolean unused) {
		GameException[] lines = new GameException[8];
		int count = 0;
		int width = 0;
		while (count < lines.length - 1) {
			int end = text.indexOf(95, SceneLoader.lineBreak);
			if (end == -1)
				break;
			lines[count++] = text.substring(end, 0, true);
			// Resumes 4 characters past the match, which this code takes to be the marker's
			// length.
			text = text.substringFrom((byte) 91, end + 4);
		}
		lines[count++] = text;
		for (int i = 0; i < count; i++)
			width = Math.max(width, Fonts.regular.getTextWidth(lines[i]));
		int lineHeight = Fonts.regular.lineHeight;
		int centreX = Rasterizer.width / 2;
		int centreY = Rasterizer.height / 2 - (count - 1) * lineHeight / 2;
		if (drawBox) {
			int left = centreX - width / 2 - 6;
			int top = centreY - lineHeight - 4;
			Rasterizer.fillRect(left, top, width + 12, count * lineHeight + 12, 0);
			Rasterizer.drawRect(left, top, width + 12, count * lineHeight + 12, 0xffffff);
		}
		for (int i = 0; i < count; i++)
			Fonts.regular.drawCentered(lines[i], centreX, centreY + i * lineHeight, 0xffffff, -1);
	}
}
