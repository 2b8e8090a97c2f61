final class WalkState {
	/**
	 * Scene tile y of the last walk destination sent to the server.
	 */
	static int destinationY;
}
