import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Cache file on disk, read and written at a position set by seek; writes past maxLength are
 * refused. The statics are shared holders kept here.
 */
final class TextureCache {
	static int sourceRow;
	static int packet169Count;
	static int packet180Count;
	static int useCount;
	static int itemOpCount;
	static int sentCount;
	static Archive musicIndex;
	static NodeRing normalPending = new NodeRing(4096);
	static GameException textureText = StringDecoder.encodeString((byte) 86, "Texture");
	static GameException opcode22Line3 = StringDecoder.encodeString((byte) 86, "");
	private RandomAccessFile file;
	private long maxLength;
	private long position;

	TextureCache(File path, String mode, long maxLength) throws IOException {
		// A maxLength of -1 means no limit.
		if (maxLength == -1L)
			maxLength = Long.MAX_VALUE;
		// An existing file already larger than the limit is deleted and started afresh.
		if (path.length() > maxLength)
			path.delete();
		file = new RandomAccessFile(path, mode);
		this.maxLength = maxLength;
	}

	final void seek(long position, int guard) throws IOException {
		file.seek(position);
		this.position = position;
	}

	/**
	 * Writes length bytes of data from offset; nothing is written past maxLength.
	 */
	final void write(int offset, byte[] data, int guard, int length) throws IOException {
		// A write that would pass maxLength is skipped silently, with no exception and no change
		// to position.
		if (position + length > maxLength)
			return;
		file.write(data, offset, length);
		position += length;
	}

	/**
	 * Fills data from the current position; returns the number of bytes read.
	 */
	final int read(byte[] data, int guard) throws IOException {
		// The read can return fewer bytes than data.length, or -1 at the end of the file. Position
		// advances only on a positive count.
		int count = file.read(data, 0, data.length);
		if (count > 0)
			position += count;
		return count;
	}

	final long length() throws IOException {
		return file.length();
	}

	/**
	 * Mouse clicks (Config.clickButton, the press of this tick) on the game screen while no
	 * interface took them: with the right-click menu closed, a left click runs the top entry (Walk
	 * here on the ground) and a right click opens the menu; with the menu open, a click on an entry
	 * runs it, and any click closes the menu. A left click on an item of an inventory (the slot the
	 * drawing found under the mouse) starts a drag instead, which GameRenderer.gameTick ends on
	 * release: as a click running the top entry, or as a move of the item to the slot it is
	 * dropped on.
	 */
	static final void update(boolean unused) {
		int button = Config.clickButton;
		// A button of 0 means no press this tick.
		if (button == 0)
			return;
		if (MapFileData.menuOpen) {
			int entry = SceneMenu.entryAt(InputState.rowCount, ReferenceBinder.lastClickY);
			// The menu is reset before the chosen entry runs.
			MenuState.reset((byte) -60);
			ActionDispatcher.executeAction((byte) -82, entry);
			return;
		}
		Actor inventory = SceneHelper.mapHandle;
		// A drag starts only when the slot holds an item, meaning an id above 0.
		if (button == 1 && inventory != null && inventory.itemIds[GameState.dragTargetSlot] > 0) {
			ModelLoader3.pendingRequest = inventory;
			SoundPlayer.dragSourceSlot = GameState.dragTargetSlot;
			EntityState.tickCounter3 = InputState.rowCount;
			SlotCache.dragStartY = ReferenceBinder.lastClickY;
			IdLookup.dragTicks = 0;
			SceneHelper.initialised = false;
			GameUtil.markSceneEntry((byte) 29, inventory);
		} else if (button == 2) {
			Registry.openMenu(false);
		} else if (button == 1 && Config.menuOptionCount > 0) {
			// The top entry is the last index, menuOptionCount - 1.
			ActionDispatcher.executeAction((byte) -82, Config.menuOptionCount - 1);
		}
	}

	/**
	 * Sprites of file in group of archive, or null while they are not loaded.
	 */
	static final Shapes[] load(int file, int group, Archive archive, byte guard) {
		// This returns null when the file is not available yet.
		if (!SpriteLoader.load(archive, file, group, 0))
			return null;
		return Model2.buildSprites(-12);
	}
}
