/**
 * A pile of ground items on a tile (Tile.extras): up to three item models drawn at (x, z, y)
 * with a height offset (fade) when lifted. Also holds client statics scattered here: the
 * client-script string locals, the music loader stage and the command prefix.
 */
final class ArrayCopy {

	/** Music loading stage: 2 while a new song is being prepared (PathWalker.tryLoadSession). */
	static int loadStage;
	/** Music mode: 0 while the song player plays from ReferenceCache.pendingCache. */
	static int mode;
	/** String locals of the running client script. */
	static GameException[] locals;
	/** Prefix of a client command typed in the chat box. */
	static GameException commandPrefix = StringDecoder.encodeString((byte) 86, "::");
	/** The quick-chat message client scripts 5058 to 5061 compose. */
	static PhraseMessage activePhrase;
	/** World list text for a world that is offline. */
	static GameException offlineLabel = StringDecoder.encodeString((byte) 86, "Offline");

	int x;
	int y;
	int z;
	long rot;
	int fade;
	Entity partA;
	Entity partB;
	Entity partC;

	/**
	 * A string of length bytes copied from buffer at start.
	 */
	static final GameException decode(byte[] buffer, int guard, int length, int start) {
		// guard plays no part; data must hold at least length bytes for the copy.
		GameException text = StringDecoder.allocBuffer(length, length);
		// Throws IndexOutOfBoundsException when start + length passes the buffer's end; length 0
		// gives an empty text.
		System.arraycopy(buffer, start, text.data, 0, length);
		return text;
	}

	/**
	 * Fills in the parts of a component the client draws itself (content type > 0) before the
	 * component is drawn. The table of content types (client codes) is not part of these
	 * sources, so no component is changed yet.
	 */
	static final void updateContent(byte guard, Actor component) {
	}

	ArrayCopy() {
	}
}
