final class Tile2Size {
	static int areaVolume;
}
