/**
 * Texture operation 4 (its image function is not in the files; it passes its input through),
 * and a holder of statics.
 */
final class RegionLoader extends Component2 {
	static int packet228Count;
	static int logoutTimer;
	static GameException germanIdentityText = StringDecoder.encodeString((byte) 86, "Kennung");
	static GameException germanConfigText = StringDecoder.encodeString((byte) 86, "Einstellungen");

	/**
	 * Decodes the sprite file id of archive into the sprite decoder statics. False while the file
	 * is not available yet.
	 */
	static final boolean loadRegions(Archive archive, int id, int check) {
		// Null means the file is not available yet and the caller tries again later.
		byte[] data = archive.getData(id, 18808);
		if (data == null)
			return false;
		// The decoded sprites go into shared statics, so the next call overwrites them.
		SceneLoader.decodeSprites(data, 1);
		return true;
	}

	RegionLoader() {
		super(1, true);
	}
}
