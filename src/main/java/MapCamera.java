final class MapCamera {
	static double zoom;
}
