/**
 * Texture operation 11 (its own settings are not known here, so it passes its input on), and
 * unrelated statics.
 */
final class EffectSlots extends Component2 {

	static GameException altIconPrefix = StringDecoder.encodeString((byte) 86, "<img=1>");
	/** The music track being prepared while ArrayCopy.loadStage is 2. */
	static ResourceLoader pendingTrack;
	/** The component made by the last client-script create opcode with the secondary flag. */
	static Actor secondaryComponent;
	static GameException effectText = StringDecoder.encodeString((byte) 86, "Effect");
	static GameException germanFriendMessage = StringDecoder.encodeString((byte) 86, "Deine Freundesliste ist voll");
	/**
	 * Smooth interpolation weights for a 12-bit phase (0..4095 maps to 0..4096) with zero slope at
	 * both ends: 6t^5 - 15t^4 + 10t^3.
	 */
	static int[] fadeCurve = new int[4096];

	EffectSlots() {
		// One input, colour mode.
		super(1, false);
	}

	static {
		for (int phase = 0; phase < 4096; phase++) {
			double t = phase / 4096.0;
			// Phase 2048 (t 0.5) gives 2048, phase 0 gives 0; the table tops out at 4095 and never
			// reaches 4096.
			fadeCurve[phase] = (int) (4096.0 * t * t * t * (t * (t * 6.0 - 15.0) + 10.0));
		}
	}
}
