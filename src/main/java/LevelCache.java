final class LevelCache {
	/**
	 * Level last passed to LevelSelector.select by SoundEnvelope.syncSelection.
	 */
	static int lastLevel = -1;
}
