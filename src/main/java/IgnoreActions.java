final class IgnoreActions {

	/**
	 * Puts the player with the given name hash on the ignore list, unless the list is full, the
	 * name is the local player's or it is there already, and tells the server (packet 6, the hash,
	 * a plain opcode as FriendList.addFriend's). The guard is not used.
	 */
	static final void addIgnore(int guard, long hash) {
		// Hash 0 stands for no name, so nothing is added.
		if (hash == 0L)
			return;
		// ignoreCount is also the next free slot in both parallel arrays.
		if (FrameSync.ignoreCount >= IgnoreList.hashes.length)
			return;
		if (Archive.localPlayer != null && Archive.localPlayer.name != null
				&& Archive.localPlayer.name.encodeName(-26) == hash)
			return;
		for (int index = 0; index < FrameSync.ignoreCount; index++) {
			if (IgnoreList.hashes[index] == hash)
				return;
		}
		IgnoreList.hashes[FrameSync.ignoreCount] = hash;
		// The stored name is decoded from the hash, not kept as typed.
		InterfaceActions.ignoreNames[FrameSync.ignoreCount] = Base37Codec.decodeBase37(-1, hash);
		FrameSync.ignoreCount++;
		// Stamps the list change with the current cycle.
		ListState.friendsCycle = SceneState.cycle;
		// Opcode first, then the 8-byte hash as payload.
		SceneObject.polygonPool.writeOpcode(6, 2976);
		SceneObject.polygonPool.writeLong(hash, (byte) -108);
	}
}
