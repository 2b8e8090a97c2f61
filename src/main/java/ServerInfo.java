final class ServerInfo {
	/**
	 * Host name of the game server to connect to; a world switch rewrites it.
	 */
	static String address;
}
