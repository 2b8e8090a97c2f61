final class MapState {
	static GameException areaName;
	/** The world map's area: the group of the map archive (23) its files are in. */
	static GameException mainArea = StringDecoder.encodeString((byte) 86, "main");
	static GlyphRenderer font30;
	static int centreX;
	static int centreY;
	/**
	 * -1 until MapLoader.loadMap sets a plane.
	 */
	static int loadedLevel = -1;
	static byte[][][] mapData;

	/**
	 * The game tick's world map while a world-map component (content type 1400) is open: the
	 * area loads a stage a tick (SceneState.loadSong) until stage 100, where it stays, as the
	 * stages past 90 load the labels of the objects file again on each call.
	 */
	static final void load() {
		// The first call picks the main area and restarts loading at stage 0.
		if (areaName == null) {
			areaName = mainArea;
			LoadState.stage = 0;
		}
		// At stage 100 or above no further loading step runs.
		if (LoadState.stage < 100)
			SceneState.loadSong(96);
	}
}
