final class Fonts {
	/**
	 * Font of the overhead texts.
	 */
	static FontRenderer regular;
}
