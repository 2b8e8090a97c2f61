/**
 * Texture operation 27: lays colour input 1 over colour input 0, weighted by monochrome input 2
 * (0 keeps input 0, 4096 gives input 1).
 */
final class Overlays extends Component2 {
	/** Number of NPC removals the last NPC update listed. */
	static int pendingCount;
	/** Number of NPCs in view (IndexList.indices). */
	static int activeCount;
	static int planeCount = 4;
	static byte[][][] overlayIds = new byte[4][104][104];
	static GameException germanConfigText = StringDecoder.encodeString((byte) 86, "Einstellungen");

	Overlays() {
		super(3, false);
	}

	final int[][] getRows(int row, byte guard) {
		int[][] output = this.colorCache.getRows(-29659, row);
		// The blend runs only for a new or reused row buffer.
		if (this.colorCache.dirty) {
			int[][] under = this.getColourInput(0, (byte) 9, row);
			int[][] over = this.getColourInput(1, (byte) 9, row);
			int[] weight = this.getMonoInput(row, 2, (byte) 18);
			for (int channel = 0; channel < 3; channel++) {
				int[] out = output[channel];
				int[] a = under[channel];
				int[] b = over[channel];
				for (int x = 0; x < TextureDims.width; x++) {
					int w = weight[x];
					// Shifting by 12 divides by 4096; for example, w 2048 with a 100 and b 300
					// gives 100 + 100 = 200.
					out[x] = a[x] + ((b[x] - a[x]) * w >> 12);
				}
			}
		}
		return output;
	}

	/**
	 * Drops the NPC list on logout.
	 */
	static final void reset(int check) {
		// Only the two counts are reset here.
		activeCount = 0;
		pendingCount = 0;
	}

	/**
	 * Selects a spell: its target flags, and the component that the spell-on-X packets send; raises
	 * the targeting flag that the menu reads and PixelBlender.resetSelection clears.
	 */
	static final void openPanel(int check, int targetMask, int interfaceId, int slot) {
		MenuState.targetMask = targetMask;
		FrameLoader.selectedSpellId = interfaceId;
		Config2.selectedSpellFlags = slot;
		// The flag is raised after the three values it makes the menu read.
		LocDefinition.debugFlag = true;
	}
}
