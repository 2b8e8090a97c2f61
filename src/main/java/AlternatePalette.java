/**
 * The flame colours TileState.paletteFade fades to: black through blue to white.
 */
final class AlternatePalette {
	static int[] colors = new int[256];
	static {
		for (int i = 0; i < 256; i++) {
			// Blue saturates from 64, red starts at 64 and green at 128; i = 100 gives 0x9000FF.
			int blue = Math.min(255, i * 4);
			int red = Math.max(0, Math.min(255, (i - 64) * 4));
			int green = Math.max(0, Math.min(255, (i - 128) * 4));
			colors[i] = red << 16 | green << 8 | blue;
		}
	}
}
