final class SoundParams {
	/** Loop counts of the queued sound effects (parallel to LightLevels.soundIds). */
	static int[] volumes = new int[50];
}
