/**
 * The flame colours FadeTimer fades to: black through green to white.
 */
final class FadePalette {
	static int[] colors = new int[256];
	static {
		// Each channel rises by 4 per step: green over 0..63, blue over 64..127, red over
		// 128..191, so 192 and up is white.
		for (int i = 0; i < 256; i++) {
			int green = Math.min(255, i * 4);
			int blue = Math.max(0, Math.min(255, (i - 64) * 4));
			int red = Math.max(0, Math.min(255, (i - 128) * 4));
			colors[i] = red << 16 | green << 8 | blue;
		}
	}
}
