/**
 * Texture operation 2: the inverse of its input (4096 - v). Also holds statics the other files
 * keep here: the tile settings of the scene (byte per plane, x, y) and the overlay shapes.
 */
final class OverlayData extends Component2 {
	static byte[][][] tileFlags = new byte[4][104][104];
	static byte[][][] overlayShapes = new byte[4][104][104];
	static Object overlayBuffer;
	static GameException overlayText = StringDecoder.encodeString((byte) 86, "Overlay");
	static GameException defaultName = StringDecoder.encodeString((byte) 86, "null");

	OverlayData() {
		super(1, true);
	}

	final int[] getRow(int guard, int row) {
		int[] output = rowCache.getRow(row, (byte) -111);
		// The row is recomputed only when its buffer is new or was taken from another row.
		if (rowCache.dirty) {
			int[] input = getMonoInput(row, 0, (byte) 18);
			for (int x = 0; x < TextureDims.width; x++)
				output[x] = 4096 - input[x];
		}
		return output;
	}

	final int[][] getRows(int row, byte guard) {
		int[][] output = colorCache.getRows(-29659, row);
		if (colorCache.dirty) {
			int[][] input = getColourInput(0, (byte) 9, row);
			// All three channels are inverted the same way as the mono row.
			for (int channel = 0; channel < 3; channel++) {
				for (int x = 0; x < TextureDims.width; x++)
					output[channel][x] = 4096 - input[channel][x];
			}
		}
		return output;
	}
}
