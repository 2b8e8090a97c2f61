final class KeyEventManager {
	/**
	 * True when name is on the friend list (by name hash, ChannelLists.friendHashes). The guard
	 * is not used.
	 */
	static final boolean isFriend(GameException name, byte guard) {
		if (name == null)
			return false;
		// Compared by name hash, the same form ChannelLists.friendHashes stores.
		long hash = name.encodeName(-26);
		for (int index = 0; index < FriendList.count; index++) {
			if (ChannelLists.friendHashes[index] == hash)
				return true;
		}
		return false;
	}
}
