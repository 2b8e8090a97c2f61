final class ChannelCommands {

	/** Name hash of the member to kick from the clan channel, 0 for none. */
	static long pendingKick;

	static final void kickMember(byte guard, long nameHash) {
		// Outside any channel there is no one to kick, so the request is ignored.
		if (Minimap.channelName == null)
			return;
		pendingKick = nameHash;
	}
}
