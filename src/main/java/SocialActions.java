final class SocialActions {

	/**
	 * Takes the player with the given name hash off the friend list, moving the later entries
	 * up, and tells the server (packet 5, the hash, a plain opcode as FriendList.addFriend's). The
	 * guard is not used.
	 */
	static final void removeFriend(long hash, byte guard) {
		// A zero hash returns at once, so nothing is removed and no packet is sent.
		if (hash == 0L)
			return;
		for (int index = 0; index < FriendList.count; index++) {
			if (ChannelLists.friendHashes[index] != hash)
				continue;
			// The count drops first, so the shift stops one short and the old last slot keeps a
			// stale copy.
			FriendList.count--;
			for (int next = index; next < FriendList.count; next++) {
				ChannelLists.friendHashes[next] = ChannelLists.friendHashes[next + 1];
				TextUtil.friendNames[next] = TextUtil.friendNames[next + 1];
				FriendWorlds.worlds[next] = FriendWorlds.worlds[next + 1];
				FriendData.worldNames[next] = FriendData.worldNames[next + 1];
				FriendRanks.ranks[next] = FriendRanks.ranks[next + 1];
				FriendFlags.flags[next] = FriendFlags.flags[next + 1];
			}
			ListState.friendsCycle = SceneState.cycle;
			SceneObject.polygonPool.writeOpcode(5, 2976);
			SceneObject.polygonPool.writeLong(hash, (byte) -108);
			// Only the first match is removed. When nothing matches, no packet goes out.
			return;
		}
	}
}
