final class MapLoader {
	/**
	 * Re-centres the scene on chunk (chunkX, chunkY) of the given plane: when the centre chunk
	 * changes, or no region is loaded since the login (MapFileData.loaded), the region base moves to six chunks below it and the client goes to the region
	 * loading state. The local player is then placed at (localX, localY) in scene tiles.
	 */
	static final void loadMap(int plane, int localX, int check, int localY, int chunkY, int chunkX) {
		// The same centre chunk keeps the loaded region; only the player is moved.
		if (!MapFileData.loaded || MapState.centreX != chunkX || MapState.centreY != chunkY) {
			MapFileData.loaded = true;
			MapState.centreX = chunkX;
			MapState.centreY = chunkY;
			// Chunks are 8 tiles: centre chunk 400 gives base tile (400 - 6) * 8 = 3152.
			Shapes.baseX = (chunkX - 6) * 8;
			MapOrigin.baseY = (chunkY - 6) * 8;
			Config2.setState(25, 27172);
		}
		// Set on every call, even when the region stays.
		MapState.loadedLevel = plane;
		if (Archive.localPlayer != null) {
			Archive.localPlayer.stepPathForward(localX, (byte) 9, true, localY);
		}
	}
}
