final class ParamFormatter {
	/**
	 * Text of a quick chat dynamic value of the given type, made by the ResultFactory in
	 * SceneHelper.colourCache; null when none is set.
	 */
	static final GameException format(int check, int type, long value, int[] params) {
		// Without a factory there is nothing to build the text with, so null reaches the caller.
		if (SceneHelper.colourCache == null)
			return null;
		return SceneHelper.colourCache.createResult(type, (byte) 56, value, params);
	}
}
