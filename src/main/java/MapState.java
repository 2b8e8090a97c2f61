final class MapState {
	static GameException areaName;
	static GlyphRenderer font30;
	static int centreX;
	static int centreY;
	static int loadedLevel = -1;
	static byte[][][] mapData;
}
