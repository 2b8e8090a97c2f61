final class ModelGroup2 {

	/**
	 * The text with its markup tags made harmless (PathCoords.escape).
	 */
	static final GameException filterText(GameException text, byte guard) {
		return PathCoords.escape(text);
	}
}
