/**
 * Texture operation 29: keeps the brighter of its two monochrome inputs.
 */
final class SlotCache extends Component2 {
	/** 0 when the clicked interface must be redrawn after a menu action. */
	static int refreshMode;
	static GameException messageSender = StringDecoder.encodeString((byte) 86, "");
	static int flashTicks;
	static int dragStartY;
	static GameException slotText;
	/** Scene objects added for one frame (moving entities); PixelBlender removes them. */
	static ChatArchive[] slots = new ChatArchive[5000];
	static GameException emptyText = StringDecoder.encodeString((byte) 86, "");
	static GameException blank = StringDecoder.encodeString((byte) 86, "");

	SlotCache() {
		super(2, true);
	}

	/**
	 * The row is recomputed only when the row cache marks it dirty. Otherwise the cached row is
	 * returned unchanged.
	 */
	final int[] getRow(int guard, int row) {
		int[] output = this.rowCache.getRow(row, (byte) -111);
		if (this.rowCache.dirty) {
			int[] a = this.getMonoInput(row, 0, (byte) 18);
			int[] b = this.getMonoInput(row, 1, (byte) 18);
			for (int x = 0; x < TextureDims.width; x++)
				output[x] = a[x] > b[x] ? a[x] : b[x];
		}
		return output;
	}
}
