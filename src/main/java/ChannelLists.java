/**
 * The members of the joined clan channel and the name hashes of the friends.
 */
final class ChannelLists {
	static ChannelUser[] members;
	/**
	 * Fixed room for 200 friend hashes, all 0 until filled.
	 */
	static long[] friendHashes = new long[200];
}
