final class UpdateList {

	/** The name shown for the local player before the server has sent one. */
	static GameException defaultName = StringDecoder.encodeString((byte) 86, "Player");
}
