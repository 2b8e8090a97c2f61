/**
 * Texture operation 1: a plain colour (24-bit RGB setting, channels scaled to 0..4096). Also
 * holds statics the other files keep here.
 */
final class SceneConfig extends Component2 {
	static GameException spellPrefix = StringDecoder.encodeString((byte) 86, "<col=00ff00>");
	/**
	 * Top bound of the viewport in projected coordinates.
	 */
	static int minY;
	private int red;
	private int green;
	private int blue;

	SceneConfig() {
		super(0, false);
	}

	final void readSettings(BitReader reader, int opcode, int check) {
		if (opcode == 0) {
			int colour = reader.readMedium(100);
			// Shifting left by 4 scales a channel from 0..255 to 0..4080. For example, 0xff
			// becomes 4080.
			red = (colour >> 16 & 0xff) << 4;
			green = (colour >> 8 & 0xff) << 4;
			blue = (colour & 0xff) << 4;
		}
	}

	final int[][] getRows(int row, byte guard) {
		int[][] output = colorCache.getRows(-29659, row);
		// Rows are written only when the cache marks them dirty; a clean row set is returned as
		// the cache holds it.
		if (colorCache.dirty) {
			for (int x = 0; x < TextureDims.width; x++) {
				output[0][x] = red;
				output[1][x] = green;
				output[2][x] = blue;
			}
		}
		return output;
	}
}
