/**
 * Example key: archive 2, group 5 gives 2 << 16 + 5 = 131077.
 */
final class ActiveRequests {
	/**
	 * Normal file requests sent to the update server and not yet answered, keyed by
	 * (archive << 16) + group.
	 */
	static NodeRing normalActive = new NodeRing(4096);
}
