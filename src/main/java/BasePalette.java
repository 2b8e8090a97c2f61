/**
 * The usual flame colours: black through red and yellow to white.
 */
final class BasePalette {
	static int[] colors = new int[256];
	static {
		for (int i = 0; i < 256; i++) {
			// For example, i = 100 gives red 255, green 144 and blue 0, an orange.
			int red = Math.min(255, i * 4);
			int green = Math.max(0, Math.min(255, (i - 64) * 4));
			int blue = Math.max(0, Math.min(255, (i - 128) * 4));
			colors[i] = red << 16 | green << 8 | blue;
		}
	}
}
