/**
 * An archive of the file cache. Its index and groups are read from the local file stores when
 * they hold them, and otherwise requested from the file server (EventDispatch.addToQueue). The
 * statics are unrelated values the obfuscator placed here.
 */
final class ModelColors extends Archive {
	static GameException colorText;

	/**
	 * Store of this archive's groups, or null without a local cache.
	 */
	private SourceSprite store;
	/**
	 * Store of the archive indexes, or null without a local cache.
	 */
	private SourceSprite indexStore;
	private int archiveId;
	private boolean urgent;

	ModelColors(SourceSprite store, SourceSprite indexStore, int archiveId, boolean loadAtOnce, boolean storeRaw, boolean urgent) {
		super(loadAtOnce, storeRaw);
		this.store = store;
		this.indexStore = indexStore;
		this.archiveId = archiveId;
		this.urgent = urgent;
		reset(true, -1);
	}

	/**
	 * Asks for the index (reload) or for group groupId: from the local store, else from the file
	 * server. The answer arrives through deliver.
	 */
	void reset(boolean reload, int groupId) {
		if (reload) {
			if (indexStore != null) {
				PixelDrawer.requestSprite(indexStore, 255, archiveId, this);
			} else {
				EventDispatch.addToQueue(0, 6024, true, archiveId, (byte) 0, this, 255);
			}
			return;
		}
		if (slotBlobs == null || groupId < 0) {
			return;
		}
		if (store != null) {
			PixelDrawer.requestSprite(store, archiveId, groupId, this);
		} else {
			EventDispatch.addToQueue(0, 6024, urgent, groupId, (byte) 0, this, archiveId);
		}
	}

	/**
	 * Takes the bytes read for the index or for group groupId; a store without them passes the
	 * request on to the file server.
	 */
	final void deliver(boolean sync, int groupId, SourceSprite source, byte[] data, int check) {
		if (source == indexStore && groupId == archiveId && slotBlobs == null) {
			if (data == null) {
				EventDispatch.addToQueue(0, 6024, true, archiveId, (byte) 0, this, 255);
				return;
			}
			loadArchive((byte) -98, data);
			return;
		}
		if (data == null) {
			EventDispatch.addToQueue(0, 6024, urgent, groupId, (byte) 0, this, archiveId);
			return;
		}
		slotBlobs[groupId] = data;
	}

	/**
	 * Takes the next key event from the queue the key listener fills: false when it is empty.
	 */
	static final boolean pollKey(int check) {
		if (KeyboardState.readPos == KeyboardState.writePos) {
			return false;
		}
		KeyInput.keyCode = KeyboardState.codes[KeyboardState.readPos];
		Model3Keys.lastChar = KeyboardState.chars[KeyboardState.readPos];
		KeyboardState.readPos = KeyboardState.readPos + 1 & 0x7f;
		return true;
	}

	/**
	 * Draws the 3D view component. These files hold no scene renderer, so the area is cleared.
	 */
	static final void drawViewport(int width, int y, int height, int x, int check) {
		Rasterizer.fillRect(x, y, width, height, 0);
	}
}
