/**
 * Adds three per-instance tick fields to Decoder and holds static labels, a 100-entry sample
 * buffer and a pending Archive. reset nulls these statics so they can be collected.
 */
final class ExtendedStats extends Decoder {

	static Archive pendingHandler;
	int tickCount2;
	int tickPhase;
	int cycleOffset;
	static int frameCounter;

	public static void reset(boolean dummy) {
		try {
			pendingHandler = null;
			sampleBuffer = null;
			memoryLabel = null;
			fpsLabel = null;
			pathSuffix = null;
			usernameLabel = null;

			if (!dummy) {
				reset(true);
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, "fi.A(" + dummy + ')');
		}
	}

	static int deltaTime;
	/**
	 * Null after reset until reassigned.
	 */
	static int[] sampleBuffer = new int[100];
	static GameException memoryLabel = StringDecoder.encodeString((byte) 86, "Mem:");
	static GameException fpsLabel = StringDecoder.encodeString((byte) 86, "::fps ");
	static GameException pathSuffix = StringDecoder.encodeString((byte) 86, ")3gameworld)3example)4l=");
	static GameException usernameLabel = StringDecoder.encodeString((byte) 86, "Benutzername: ");
}
