final class Session {
	/**
	 * Rank of the local player in the clan channel: the member whose name hash is
	 * Component2.localNameHash (packets 150 and 114); script op 3616 reads it.
	 */
	static int channelRank;
}
