final class Session {
	/** Rank of the local player in the clan channel. */
	static int channelRank;
}
