/**
 * Texture operation 15 (its image function is not in the files; it passes its input through),
 * and a holder of statics.
 */
final class ViewState extends Component2 {
	static boolean[] shakeActive = new boolean[5];
	static int screen;
	static int verticalAngle;
	static GameException viewText;
	static GameException germanTitleCache = StringDecoder.encodeString((byte) 86, "Titel");
	static GameException germanLightingText = StringDecoder.encodeString((byte) 86, "Licht");
	static int offset;
	static boolean reduced;
	static int minX;

	ViewState() {
		super(1, true);
	}

	/**
	 * Route for a mover of size 1 (see ExactPathFinder.route).
	 */
	static final boolean findPathSmall(int shapePlusOne, int destX, int srcY, int type, boolean nearest, int srcX,
			int sizeY, int blockedSides, boolean unused, int sizeX, int rotation, int destY) {
		// route takes the size first and the coordinates in another order; unused is not passed
		// on.
		return ExactPathFinder.route(1, srcX, srcY, type, destX, destY, sizeX, sizeY, shapePlusOne, rotation,
				blockedSides, nearest);
	}
}
