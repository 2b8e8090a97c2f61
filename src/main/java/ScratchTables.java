final class ScratchTables {
	/** Second noise field that each blur pass writes and then swaps with scratchInts. */
	static int[] scratchLookup = new int[32768];
}
