final class MessageIds {
	/** Ids of the last 100 private and clan messages, so a resent one is shown only once. */
	static long[] recent = new long[100];
}
