/**
 * Texture operation 22 (BufferBase.createOpcodeHandler). Its effect is not described anywhere in
 * the project, so it passes its single input through unchanged. Also holds statics the other
 * files keep here.
 */
final class TileIds extends Component2 {
	/**
	 * X of the point the camera follows, easing toward the local player (BaseHeights.update).
	 */
	static int cameraX;
	/**
	 * World list legend text beside the second legend icon.
	 */
	static GameException legendBottom = StringDecoder.encodeString((byte) 86, "Free world");

	TileIds() {
		super(1, false);
	}

	/**
	 * guard is not used.
	 */
	final int[] getRow(int guard, int row) {
		// When the cache reports the row as not dirty, it already holds the copied values and is
		// returned as is.
		int[] output = rowCache.getRow(row, (byte) -111);
		if (rowCache.dirty) {
			// Input 0 is the only input; its row is copied unchanged.
			int[] input = getMonoInput(row, 0, (byte) 18);
			for (int x = 0; x < TextureDims.width; x++)
				output[x] = input[x];
		}
		return output;
	}

	final int[][] getRows(int row, byte guard) {
		int[][] output = colorCache.getRows(-29659, row);
		// Same as getRow, for the three colour channels of the row.
		if (colorCache.dirty) {
			int[][] input = getColourInput(0, (byte) 9, row);
			for (int channel = 0; channel < 3; channel++) {
				for (int x = 0; x < TextureDims.width; x++)
					output[channel][x] = input[channel][x];
			}
		}
		return output;
	}
}
