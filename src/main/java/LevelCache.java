final class LevelCache {
	/**
	 * Level whose minimap SoundEnvelope.syncSelection built last (-1 after a region is built).
	 */
	static int lastLevel = -1;
}
