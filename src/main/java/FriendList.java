/**
 * The number of friends, and the adding of a friend from a client script. The friend's arrays
 * are ChannelLists.friendHashes, TextUtil.friendNames, FriendWorlds.worlds, FriendData.worldNames,
 * FriendRanks.ranks and FriendFlags.flags.
 */
final class FriendList {

	static int count;

	/**
	 * Adds the player with the given name hash as an offline friend, unless the list is full, the
	 * name is the local player's or it is on the list already, and tells the server (packet 4, the
	 * hash; the sources hold no packet for it, the opcode is a plain one). The guard is not used.
	 */
	static final void addFriend(long hash, int guard) {
		// Hash 0 is what encodeName gives for text with no letters or digits, and it is ignored.
		if (hash == 0L)
			return;
		// 200 is the length of each per-friend array. A full list only shows a message and sends
		// nothing.
		if (count >= 200) {
			TileRenderer2.queueSpriteRender(0, -1, EntityRenderer.friendMessage, null);
			return;
		}
		if (Archive.localPlayer != null && Archive.localPlayer.name != null
				&& Archive.localPlayer.name.encodeName(-26) == hash) {
			TileRenderer2.queueSpriteRender(0, -1, PlayerSync.addSelfMessage, null);
			return;
		}
		// A name already on the list is ignored without a message.
		for (int index = 0; index < count; index++) {
			if (ChannelLists.friendHashes[index] == hash)
				return;
		}
		// All six arrays are written at index count before count grows, so they stay in step.
		ChannelLists.friendHashes[count] = hash;
		// The display name is built from the hash through formatName, which turns underscores into
		// spaces and raises word starts.
		TextUtil.friendNames[count] = Base37Codec.decodeBase37(-1, hash).formatName((byte) 59);
		FriendWorlds.worlds[count] = 0;
		FriendData.worldNames[count] = EmptyStrings.empty;
		FriendRanks.ranks[count] = 0;
		FriendFlags.flags[count] = false;
		count++;
		ListState.friendsCycle = SceneState.cycle;
		// The opcode, then the hash as a long.
		SceneObject.polygonPool.writeOpcode(4, 2976);
		SceneObject.polygonPool.writeLong(hash, (byte) -108);
	}
}
