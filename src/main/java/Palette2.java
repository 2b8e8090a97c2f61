/**
 * Base of the positioned loading screen elements (ScaledSprite, SceneTile): three ints given to
 * the constructor. Also holds a few shared statics.
 */
abstract class Palette2 {
	static Archive pendingArchive;
	static GameException paletteText;
	static GameException germanHolderText = StringDecoder.encodeString((byte) 86, "Halter");
	/**
	 * It has 256 entries, one for each 8-bit value.
	 */
	static int[] gammaTable = new int[256];
	static int palette;
	int pixels;
	int colour;
	int alpha;

	Palette2(int pixels, int colour, int alpha) {
		this.pixels = pixels;
		this.colour = colour;
		this.alpha = alpha;
	}
}
