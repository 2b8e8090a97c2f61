final class RequestPool {
	/**
	 * Urgent file requests not yet sent to the update server, keyed by (archive << 16) + group.
	 */
	static NodeRing urgentPending = new NodeRing(4096);
}
