abstract class Sprite {
	int fullWidth;
	int fullHeight;
	int offsetX;
	int offsetY;
	int subWidth;
	int subHeight;

	abstract void drawOpaque(int x, int y);

	void draw(int x, int y) {
		drawOpaque(x, y);
	}
}
