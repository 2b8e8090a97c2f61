final class Config {
	static int menuOptionCount;
	static int selection;
	static boolean pickingEnabled;
	static int clickButton;
	static int pendingState;
	static int packet82Count;

	/**
	 * Stops the song player and drops a song that was still being prepared.
	 */
	static final void stopSong(boolean flag) {
		if (ReferenceCache.pendingCache != null) {
			ReferenceCache.pendingCache.clear((byte) 24);
		}
		EffectSlots.pendingTrack = null;
		Palette2.pendingArchive = null;
		ModelHolder.pendingLoader = null;
		ArrayCopy.loadStage = 0;
	}

	/**
	 * Drops the tables of the last decoded sprite file once its sprites are built.
	 */
	static final void refresh(boolean flag) {
		// Called by createRegions once the sprites are built; these tables cannot be read after
		// this.
		EntityState.offsets = null;
		TileScene.pixelBuffer = null;
		Dispatcher.indexBuffer = null;
		Archive.sharedIndices = null;
		SceneHelper.tileData = null;
		SoundEnvelope.sampleBuffer = null;
	}

	/**
	 * Text of option index of a component, or null when the component's settings do not enable it
	 * or it has no text there.
	 */
	static final GameException getOptionLabel(int index, Actor component, int check) {
		if (!BufferBase.testFlag(13417, WidgetFlags.getFlags(component, 103), index)) {
			return null;
		}
		// Text that is empty after trimming counts as no option.
		if (component.options == null || index >= component.options.length || component.options[index] == null
		|| component.options[index].trim((byte) -107).length(-61) == 0) {
			return null;
		}
		return component.options[index];
	}
}
