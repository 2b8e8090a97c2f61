/**
 * The name hashes of the ignored players; counter counts the chat filter script calls.
 */
final class IgnoreList {
	static long[] hashes = new long[100];
	static int counter;
}
