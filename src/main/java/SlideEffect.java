final class SlideEffect {

	static GameException effectPrefix4 = StringDecoder.encodeString((byte) 86, "slide:");
	/** The language-switched form (German after ReferenceBinder.bindReferences). */
	static GameException altEffectPrefix4 = effectPrefix4;

	/**
	 * Whether the player with the given display name is on the ignore list.
	 */
	static final boolean isIgnored(int guard, GameException name) {
		// A null name never counts as ignored.
		if (name == null)
			return false;
		// Names are matched by their encodeName hash, and only the first FrameSync.ignoreCount
		// entries are searched.
		long hash = name.encodeName(-47);
		for (int index = 0; index < FrameSync.ignoreCount; index++) {
			if (IgnoreList.hashes[index] == hash)
				return true;
		}
		return false;
	}
}
