/**
 * The title screen music track, the number of queued sound effects and a few counters and texts.
 */
final class GameWindow {
	static int entryId;
	static GameException windowText;
	static int count;
	static int queueSize;
	static int maxPlane;
	/**
	 * An empty line.
	 */
	static GameException opcode17Line3 = StringDecoder.encodeString((byte) 86, "");
}
