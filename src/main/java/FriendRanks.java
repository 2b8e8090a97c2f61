/**
 * The clan rank of each friend.
 */
final class FriendRanks {
	static int[] ranks = new int[200];
}
