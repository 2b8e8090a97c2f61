/**
 * Display name of the owner of the clan channel the player is in, null when in none.
 */
final class ChannelInfo {

	/**
	 * Set back to null when ChannelActions.leaveChannel runs.
	 */
	static GameException ownerName;
}
