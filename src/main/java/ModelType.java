/**
 * Holder of statics the other files keep here.
 */
final class ModelType {
	/**
	 * Archive of the synthesized sound effects.
	 */
	static Archive source;
	/**
	 * Recolour targets of the five player colour slots, by colour index.
	 */
	static short[][] primaryColors = { { 8616, 4766, 10566, 20 }, { 29372, 818, 15026, 11078 }, { 21042, 32168, 40, 25138 },
			{ 5406, 20, 10664, 31006 }, { 6746, 6598, 5682, 7524 } };
	/**
	 * Value type of each quick-chat dynamic command.
	 */
	static int[] valueTypes;
	static GameException typeText = StringDecoder.encodeString((byte) 86, "Type");
	static GameException opcode19Line3 = StringDecoder.encodeString((byte) 86, "");

	/**
	 * The game connection broke off. During a system update the game is left; otherwise the
	 * broken connection is closed and the client moves to state 40, where it logs in again
	 * (client.tick).
	 */
	static final void connectionLost(int guard) {
		// A positive cameraYaw takes the world reset path, and no reconnect follows.
		if (PacketHandler.cameraYaw > 0) {
			SceneLayer.resetWorld(true);
			return;
		}
		// The handle is set to null after closing, so a second loss does not close it again.
		if (Scene2.hashTable != null) {
			Scene2.hashTable.close(false);
			Scene2.hashTable = null;
		}
		Config2.setState(40, 27172);
	}
}
