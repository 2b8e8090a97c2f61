final class WaveEffect {

	/**
	 * altEffectPrefix2 starts as this same object.
	 */
	static GameException effectPrefix2 = StringDecoder.encodeString((byte) 86, "wave:");
	/** The language-switched form (German after ReferenceBinder.bindReferences). */
	static GameException altEffectPrefix2 = effectPrefix2;
}
