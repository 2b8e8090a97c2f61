/**
 * The name hashes of the ignored players; counter counts the chat filter script calls.
 */
final class IgnoreList {
	/**
	 * 100 slots, parallel to InterfaceActions.ignoreNames; addIgnore stops adding at this length.
	 */
	static long[] hashes = new long[100];
	static int counter;

	/**
	 * Takes the player with the given name hash off the ignore list and tells the server (packet
	 * 8, the hash, a plain opcode as FriendList.addFriend's). The guard is not used.
	 */
	static final void removeIgnore(int guard, long hash) {
		if (hash == 0L)
			return;
		for (int index = 0; index < FrameSync.ignoreCount; index++) {
			if (hashes[index] != hash)
				continue;
			// The count drops first, so the shift copies up to the old last entry. That stale last
			// slot then lies outside the count.
			FrameSync.ignoreCount--;
			for (int next = index; next < FrameSync.ignoreCount; next++) {
				hashes[next] = hashes[next + 1];
				InterfaceActions.ignoreNames[next] = InterfaceActions.ignoreNames[next + 1];
			}
			ListState.friendsCycle = SceneState.cycle;
			SceneObject.polygonPool.writeOpcode(8, 2976);
			SceneObject.polygonPool.writeLong(hash, (byte) -108);
			// addIgnore refuses duplicates, so the first match is the only one.
			return;
		}
	}
}
