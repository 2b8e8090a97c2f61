final class VarQueue {
	/** Ring of the last 32 varps that changed. */
	static int[] ids = new int[32];
}
