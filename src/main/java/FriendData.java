/**
 * The world name of each friend.
 */
final class FriendData {
	static GameException[] worldNames = new GameException[200];
}
