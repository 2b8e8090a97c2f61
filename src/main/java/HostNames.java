final class HostNames {
	/**
	 * Domain appended to a world's host name.
	 */
	static GameException suffix = StringDecoder.encodeString((byte) 86, ".example.com");
}
