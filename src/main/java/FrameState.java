final class FrameState {

	/** Set when the whole frame must be redrawn. */
	static boolean fullRedraw;

	/**
	 * Drops the cached component fonts.
	 */
	static final void clearFontCache(int guard) {
		Actor.fontCache.clear();
	}
}
