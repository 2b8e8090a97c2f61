import java.applet.Applet;

/**
 * The applet the client runs in (its getAppletContext opens links). The statics hold the x of
 * the click cross, the data keys the reflection scan writes and the sprite-group loader.
 */
class TaskRunner extends Applet {
	/** X of the click cross (red or yellow) drawn where a menu action was clicked. */
	static int crossX;
	static GameException germanExistingUser = StringDecoder.encodeString((byte) 86, "Bestehender Benutzer");
	static GameException germanTypeAlias = StringDecoder.encodeString((byte) 86, "Typ");
	static GameException taskText;
	static boolean flowToggle;
	/**
	 * There are 32 key slots, all zero at the start.
	 */
	static int[] keyIds = new int[32];

	/**
	 * Decodes sprite group groupId of archive into the sprite-decoder statics; false while its
	 * file is not there yet.
	 */
	static final boolean isReady(Archive archive, int groupId, int check) {
		// The group is read directly by id, with no name lookup.
		byte[] data = archive.getData(groupId, 18808);
		if (data == null)
			return false;
		SceneLoader.decodeSprites(data, 1);
		return true;
	}
}
