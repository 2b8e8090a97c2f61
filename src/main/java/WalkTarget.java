final class WalkTarget {
	/**
	 * Scene tile x of the last walk destination sent to the server.
	 */
	static int destinationX;
}
