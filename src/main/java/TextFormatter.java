final class TextFormatter {
	/**
	 * Chat text as shown: sentence case.
	 */
	static final GameException format(GameException text) {
		return text.toSentenceCase(1);
	}
}
