final class MinimapImage {
	/**
	 * Pixels of the 512 by 512 minimap image the map markers are drawn into.
	 */
	static int[] pixels = new int[512 * 512];
}
