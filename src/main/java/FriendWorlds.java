/**
 * The world of each friend, 0 when offline.
 */
final class FriendWorlds {
	static int[] worlds = new int[200];
}
