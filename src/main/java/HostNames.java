final class HostNames {
	/**
	 * Domain appended to a world's host name. The world list (WorldList) gives each world's
	 * whole address, so nothing is appended.
	 */
	static GameException suffix = StringDecoder.encodeString((byte) 86, "");
}
