final class GameIo {
	/**
	 * Whether the song player is busy: a song is being prepared or one is playing.
	 */
	static final boolean isBusy(byte check) {
		// A song still being prepared counts as busy, even before one is active.
		if (ArrayCopy.loadStage != 0) {
			return true;
		}
		return ReferenceCache.pendingCache != null && ReferenceCache.pendingCache.isActive(-108);
	}
}
