final class ViewportWidth {
	/**
	 * Screen y of the 3D viewport component (content type 1337) when it was last drawn.
	 */
	static int drawY;
	static GameException germanViewportText = StringDecoder.encodeString((byte) 86, "Ansicht");
	static GameException germanFallbackMessage = StringDecoder.encodeString((byte) 86, "Bitte versuchen Sie es erneut");
	static GameException entityText = StringDecoder.encodeString((byte) 86, "Entity");
	static GameException opcode4Line2 = StringDecoder.encodeString((byte) 86, "Login failed");

	/**
	 * Draws a vertical line of colour at column x from y1 to y2, both inclusive, into the row
	 * buffers.
	 */
	static final void drawVertical(int colour, int y1, int y2, int x, byte check) {
		// The ends may be given in either order.
		if (y1 > y2) {
			int swap = y1;
			y1 = y2;
			y2 = swap;
		}
		// There is no clipping: x and both y values must lie within the row buffers, or the index
		// throws.
		for (int y = y1; y <= y2; y++)
			ScanlineBuffers.rows[y][x] = colour;
	}
}
