final class ScanlineBuffers {
	/** Rows of the 2D pixel target: rows[y] is the int[] of row y. */
	static int[][] rows;
	static CollisionMap[] collisionMaps = new CollisionMap[4];
	static int driftYStep;
	static GameException scanlineText;
	static GameException germanTooltipLabel = StringDecoder.encodeString((byte) 86, "Hinweis");
	static GameException germanSoundLabel = StringDecoder.encodeString((byte) 86, "Ton");
	static GameException bufferText;
	/**
	 * Set by the component asset getters when an asset is missing only because it is not loaded
	 * yet, so the component is drawn again once it arrives.
	 */
	static boolean retryMissing;
	static GameException loadingText = StringDecoder.encodeString((byte) 86, "Loading");

	static {
		for (int plane = 0; plane < 4; plane++)
			collisionMaps[plane] = new CollisionMap(104, 104);
	}
}
