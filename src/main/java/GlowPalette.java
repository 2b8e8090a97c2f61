final class GlowPalette {

	/**
	 * Prefix that selects chat colour 5.
	 */
	static GameException colourPrefix5 = StringDecoder.encodeString((byte) 86, "colour5:");
	/** The language-switched form (German after ReferenceBinder.bindReferences). */
	static GameException altColourPrefix5 = colourPrefix5;
}
