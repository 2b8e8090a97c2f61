final class Registry {
	static int messageIndex;
	/** Server-set component flags, keyed (interface id << 32) + child index. */
	static NodeRing componentSettings = new NodeRing(512);
	static GameException whisperPrefix = StringDecoder.encodeString((byte) 86, "whisper:");
	static GameException statusText;
	static GameException registryText;
	/** Per bounds slot: set when the slot must be redrawn. */
	static boolean[] widgetRedraw = new boolean[100];
	/** Per bounds slot: set when the slot was drawn by a special component this cycle. */
	static boolean[] updated = new boolean[100];
	/** Spot animations and projectiles in the scene (GameUi nodes). */
	static Cache nodes = new Cache();
	static NodeRing stringTable;

	/**
	 * CRC-32 of data[start..end).
	 */
	static final int checksum(int start, int end, byte check, byte[] data) {
		// The CRC object is shared, so it is reset before each use. Overlapping calls from two
		// threads would mix their bytes.
		SoundPlayer.checksum.reset();
		// The length is end - start. When end equals start, no bytes are added.
		SoundPlayer.checksum.update(data, start, end - start);
		// getValue returns the unsigned 32 bits as a long. The cast keeps those bits, so values
		// above 2^31 - 1 come back negative.
		return (int) SoundPlayer.checksum.getValue();
	}

	/**
	 * Opens the right-click menu; while it is open, clicks go to its entries.
	 */
	static final void openMenu(boolean check) {
		// With no options nothing opens and the menu flag is left unchanged.
		if (Config.menuOptionCount > 0) {
			SceneMenu.open();
			MapFileData.menuOpen = true;
		}
	}
}
