/**
 * Whether each friend is confirmed.
 */
final class FriendFlags {
	static boolean[] flags = new boolean[200];
}
