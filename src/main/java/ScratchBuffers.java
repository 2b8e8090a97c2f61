final class ScratchBuffers {
	/** The title-flame noise field, 256 x 128 cells. */
	static int[] scratchInts = new int[32768];
}
