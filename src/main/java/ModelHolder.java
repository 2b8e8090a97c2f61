/**
 * Texture operation 38: the product of its two monochrome inputs (4096 is 1.0). An instance also
 * carries the model LocDefinition.buildModel and buildInstance hand back.
 */
final class ModelHolder extends Component2 {
	static int packetSize;
	/** The player slots; the local player sits at index 2047. */
	static ModelCache[] walkers = new ModelCache[2048];
	static SceneLoader pendingLoader;
	/** Volume of sound effects, 0 to 127. */
	static int soundVolume = 127;
	static int driftYaw;
	static GameException holderText;
	static GameException modelText;
	static int historyCount;
	Entity model;

	ModelHolder() {
		super(2, true);
	}

	final int[] getRow(int guard, int row) {
		int[] output = this.rowCache.getRow(row, (byte) -111);
		// The product is only computed when the row cache marks the row dirty; otherwise the
		// cached row is returned.
		if (this.rowCache.dirty) {
			int[] a = this.getMonoInput(row, 0, (byte) 18);
			int[] b = this.getMonoInput(row, 1, (byte) 18);
			for (int x = 0; x < TextureDims.width; x++)
				output[x] = a[x] * b[x] >> 12;
		}
		return output;
	}
}
