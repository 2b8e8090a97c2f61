final class RemovalList {
	/** NPC indices that left view in the last NPC update. */
	static int[] indices = new int[1000];
}
