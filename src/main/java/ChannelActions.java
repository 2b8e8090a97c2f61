/**
 * Clan channel join and leave requests, sent by PacketHandler's outgoing queue.
 */
final class ChannelActions {

	/** Name hash of the channel to join, 0 for none; -1 asks to leave. */
	static long pendingChannel;

	/**
	 * Leaves the current clan channel: the member list is dropped at once.
	 */
	static final void leaveChannel(int guard) {
		// -1 is the leave request; the member list and names are dropped now, before the request
		// is sent.
		pendingChannel = -1L;
		ChannelLists.members = null;
		ChannelInfo.ownerName = null;
		Minimap.channelName = null;
		BufferBase.clanSize = 0;
	}
}
