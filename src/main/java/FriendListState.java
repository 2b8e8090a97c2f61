/**
 * Friend list load state: 0 not loaded, 1 loading, 2 loaded (packet 137).
 */
final class FriendListState {

	static int state;
}
