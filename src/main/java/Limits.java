/**
 * Texture operation 33: threshold; 4096 where the input reaches the limit (setting 0, u16),
 * else 0. Also holds statics the other files keep here.
 */
final class Limits extends Component2 {
	static GameException germanFallbackLabel = StringDecoder.encodeString((byte) 86, "Unbekannt");
	/**
	 * Disk requests done by the worker thread, waiting to be delivered.
	 */
	static Cache completedRequests = new Cache();
	/**
	 * Tile row of the camera in the scene being drawn.
	 */
	static int originY;
	/**
	 * Used when setting 0 is absent.
	 */
	private int limit = 2048;

	Limits() {
		super(1, true);
	}

	final void readSettings(BitReader reader, int opcode, int check) {
		if (opcode == 0)
			limit = reader.readUnsignedShort((byte) -121);
	}

	final int[] getRow(int guard, int row) {
		int[] output = rowCache.getRow(row, (byte) -111);
		// Computed only when the row cache marks the row dirty; otherwise the cached row is
		// returned as is.
		if (rowCache.dirty) {
			int[] input = getMonoInput(row, 0, (byte) 18);
			// With limit 2048, an input of 2048 gives 4096 and an input of 2047 gives 0.
			for (int x = 0; x < TextureDims.width; x++)
				output[x] = input[x] >= limit ? 4096 : 0;
		}
		return output;
	}
}
