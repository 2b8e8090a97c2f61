final class Archive2 {

	static GameException colourPrefix2 = StringDecoder.encodeString((byte) 86, "colour2:");
	/** The language-switched form (German after ReferenceBinder.bindReferences). */
	static GameException altColourPrefix2 = colourPrefix2;

	/**
	 * Drops the cached component models, so they are rebuilt with the new palette.
	 */
	static final void clearMapCache(int guard) {
		// The whole model cache is dropped at once; guard plays no part.
		Actor.modelCache.clear();
	}
}
