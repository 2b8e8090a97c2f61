class Camera extends Component2 {
	static int entryCount;
	static double targetZoom;
	static GameException opcode9Line3 = StringDecoder.encodeString((byte) 86, "");
	/** Hint under the title's world button (German: Scene2.emptyText). */
	static GameException cameraText = StringDecoder.encodeString((byte) 86, "Click to switch");
	static GameException labelText;

	Camera() {
		super(1, false);
	}

	/**
	 * base raised to power, in int arithmetic.
	 */
	static final int powerCheck(int check, int power, int base) {
		// A power of 0 or less gives 1; base 3 and power 4 give 81. Overflow wraps around.
		int result = 1;
		for (int i = 0; i < power; i++) {
			result *= base;
		}
		return result;
	}

	/**
	 * The bitmap font of file fileId in group groupId: glyph images from the sprite archive and
	 * metrics from the font archive; null while either is not available.
	 */
	static final PathCoords loadCoords(Archive spriteArchive, int check, int fileId, int groupId, Archive fontArchive) {
		byte[] glyphs = spriteArchive.getFile(fileId, 0, groupId);
		byte[] metrics = fontArchive.getFile(fileId, 0, groupId);
		// Both files are needed; if either is unavailable, no font is built.
		if (glyphs == null || metrics == null) {
			return null;
		}
		SceneLoader.decodeSprites(glyphs, 1);
		return SceneLoader.createImage(metrics, false);
	}
}
