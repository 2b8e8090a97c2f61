final class SpriteBuffers {
	/**
	 * Drops the sprite tables that SceneLoader.decodeSprites filled, once an image or font has
	 * been built from them. The flag is not used.
	 */
	static final void reset(boolean flag) {
		// Only the references are cleared, and images already built from them stay.
		EntityState.offsets = null;
		TileScene.pixelBuffer = null;
		Dispatcher.indexBuffer = null;
		Archive.sharedIndices = null;
		SceneHelper.tileData = null;
		SoundEnvelope.sampleBuffer = null;
	}
}
