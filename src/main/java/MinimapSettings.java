final class MinimapSettings {
	static double labelZoom;
}
