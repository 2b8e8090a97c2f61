/**
 * The colours the title flames are drawn with this frame, blended from the other flame palettes.
 */
final class FlamePalette {
	static int[] colors = new int[256];
}
