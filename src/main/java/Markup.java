final class Markup {

	/**
	 * Built once, when the class is first loaded.
	 */
	static GameException effectPrefix1 = StringDecoder.encodeString((byte) 86, "effect1:");
	/** The language-switched form (German after ReferenceBinder.bindReferences). */
	static GameException altEffectPrefix1 = effectPrefix1;
}
