final class VarStore {
	/** The client's varp values (settings), read by ActionDispatcher.applySetting. */
	static int[] values = new int[2000];
}
