final class TileScene {
	static int packet88Count;
	static GameException currentError;
	static boolean flag;
	/** Index of the hovered world-list entry, -1 for none. */
	static int noValue = -1;
	/** Sprite-decoder table: the y offset of each sprite in its frame. */
	static int[] pixelBuffer;
}
