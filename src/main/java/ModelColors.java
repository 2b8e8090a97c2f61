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
	/**
	 * Groups asked from the file server because the local store lacks them.
	 */
	private boolean[] fetching;

	ModelColors(SourceSprite store, SourceSprite indexStore, int archiveId, boolean loadAtOnce, boolean storeRaw, boolean urgent) {
		super(loadAtOnce, storeRaw);
		this.store = store;
		this.indexStore = indexStore;
		this.archiveId = archiveId;
		this.urgent = urgent;
		// The index is asked for at once, because no group can be requested before it arrives.
		reset(true, -1);
	}

	/**
	 * Whether the index has arrived, so that the groups can be asked for.
	 */
	final boolean indexLoaded() {
		return slotBlobs != null;
	}

	/**
	 * Asks for the index (reload) or for group groupId: from the local store, else from the file
	 * server. The index is read by the disk thread (FrameLoader) and delivered by
	 * GroundTileRenderer.processQueue; a group is read at once.
	 */
	void reset(boolean reload, int groupId) {
		if (reload) {
			if (indexStore == null) {
				// The index of an archive is file archiveId of archive 255 on the file server.
				EventDispatch.addToQueue(0, 6024, true, archiveId, (byte) 0, this, 255);
				return;
			}
			PixelDrawer read = new PixelDrawer();
			// A read of file archiveId from the index store, answered through deliver once the
			// disk thread has read it.
			read.pendingFlag = 1;
			read.timestamp = archiveId;
			read.sourceSprite = indexStore;
			read.sceneNode = this;
			// The queue is shared with the disk thread, so it is only touched while holding its
			// lock.
			synchronized (IntLookup2.cache) {
				IntLookup2.cache.addLast(read, 49);
			}
			RequestWorker.wake((byte) -126);
			return;
		}
		// Groups cannot be asked for before the index gives their count, and a negative id asks
		// for nothing.
		if (slotBlobs == null || groupId < 0) {
			return;
		}
		// A group whose stored copy failed its check comes from the file server, even when a local
		// store exists.
		if (store != null && !fetching[groupId]) {
			PixelDrawer.requestSprite(store, 127, groupId, this);
		} else {
			EventDispatch.addToQueue(0, 6024, urgent, groupId, (byte) 2, this, archiveId);
		}
	}

	/**
	 * Takes the bytes read from the local store for the index or for group groupId. They count
	 * only when their CRC matches the master table (index) or the index, and a group's 2-byte
	 * revision trailer its revision; else the file server is asked.
	 */
	final void deliver(boolean sync, int groupId, SourceSprite source, byte[] data, int check) {
		if (source == indexStore) {
			// The index is taken once; a later read of it is ignored.
			if (slotBlobs != null) {
				return;
			}
			int[] crcs = UpdateConnection.indexCrcs;
			// A missing index, a missing master table or a CRC mismatch sends the request to the
			// file server.
			if (data == null || crcs == null || archiveId >= crcs.length || Registry.checksum(0, data.length, (byte) 0, data) != crcs[archiveId]) {
				EventDispatch.addToQueue(0, 6024, true, archiveId, (byte) 0, this, 255);
				return;
			}
			loadArchive((byte) -98, data);
			// One flag per group, sized by the group count that the index gives.
			fetching = new boolean[slotBlobs.length];
			return;
		}
		// The last 2 bytes are the revision trailer, so they are left out of the CRC; null data
		// gives -1, which fails the check.
		int length = data == null ? -1 : data.length - 2;
		// Only the low 16 bits of the revision are compared, e.g. revision 0x12345 matches the
		// trailer bytes 0x23 0x45.
		if (length < 0 || ((data[length] & 0xff) << 8 | data[length + 1] & 0xff) != (slotRevisions[groupId] & 0xffff)
				|| Registry.checksum(0, length, (byte) 0, data) != slotChecksums[groupId]) {
			// Marked so that a later reset of this group also goes to the file server.
			fetching[groupId] = true;
			EventDispatch.addToQueue(0, 6024, urgent, groupId, (byte) 2, this, archiveId);
			return;
		}
		slotBlobs[groupId] = data;
	}

	/**
	 * Takes the index or group groupId from the file server, its CRC checked, and keeps it in
	 * the local store; a group has 2 bytes of room at its end for its revision.
	 */
	final void receive(boolean index, int groupId, byte[] data) {
		if (index) {
			if (indexStore != null) {
				// The index is written to the local store as file archiveId, so the next start can
				// read it from there.
				BufferBase.sendPacket(0, archiveId, indexStore, data);
			}
			// An index already taken from the local store is kept.
			if (slotBlobs == null) {
				loadArchive((byte) -98, data);
				fetching = new boolean[slotBlobs.length];
			}
			return;
		}
		// The revision is written high byte first into the last two bytes, as deliver reads it
		// back; e.g. revision 0x0102 gives the bytes 1, 2.
		data[data.length - 2] = (byte) (slotRevisions[groupId] >> 8);
		data[data.length - 1] = (byte) slotRevisions[groupId];
		if (store != null) {
			BufferBase.sendPacket(0, groupId, store, data);
			// The flag is cleared only once the local store holds a copy that passes the check.
			fetching[groupId] = false;
		}
		slotBlobs[groupId] = data;
	}

	/**
	 * Takes the next key event from the queue the key listener fills: false when it is empty.
	 */
	static final boolean pollKey(int check) {
		// The queue is empty when the read position has caught up with the write position.
		if (KeyboardState.readPos == KeyboardState.writePos) {
			return false;
		}
		KeyInput.keyCode = KeyboardState.codes[KeyboardState.readPos];
		Model3Keys.lastChar = KeyboardState.chars[KeyboardState.readPos];
		// The queue is a ring of 128 entries, so read position 127 wraps round to 0.
		KeyboardState.readPos = KeyboardState.readPos + 1 & 0x7f;
		return true;
	}

	/**
	 * Draws the 3D view component at (x, y): the scene from the camera that the game tick moves
	 * (CameraUpdater, LocType.updateCamera), shaken by the active shakes, up to the plane
	 * FrameLoader.findVisiblePlane picks, over a black background, the projection centred in the
	 * component; then the overlays of the players and NPCs.
	 */
	static final void drawViewport(int width, int x, int height, int y, int check) {
		Rasterizer.setClip(x, y, x + width, y + height);
		SoftwareRasterizer.resetViewOrigin();
		// The view is cleared to black first, so it stays blank while there is no local player.
		Rasterizer.fillRect(x, y, width, height, 0);
		if (Archive.localPlayer == null)
			return;
		// picking: the mouse relative to the projection centre, while it is over the view and no
		// menu is open; the models and tiles under it are recorded anew each frame
		int mouseX = StringConcat.mouseX - x;
		int mouseY = RegionOffsetX.mouseY - y;
		// While a menu is open, nothing under the mouse is picked.
		Config.pickingEnabled = !MapFileData.menuOpen && mouseX >= 0 && mouseY >= 0 && mouseX < width && mouseY < height;
		Shapes.mouseX = mouseX - SoftwareRasterizer.centerX;
		client.mouseY = mouseY - SoftwareRasterizer.centerY;
		PickingState.flagB = 0;
		Scene.pickedTileX = -1;
		// This frame's temporary objects: last frame's go, the players and NPCs, the spot
		// animations of packet 112 and the zone's projectiles and ground items come in.
		SceneGraph.clear(0);
		WalkerScene.addWalkers();
		ZoneHandler.addSceneEntities();
		// The shakes of packet 107 (kinds 0 to 4: x, height, y, yaw, pitch), until 39 stops them: a
		// jitter of up to the intensity either way and a sway of the amplitude, whose phase starts
		// at the random value and moves the frequency in hundredths of a radian a tick.
		int[] shake = new int[5];
		for (int kind = 0; kind < 5; kind++)
			if (ViewState.shakeActive[kind])
				shake[kind] = (int) (Math.random() * (2 * ShakeTables.intensity[kind] + 1)) - ShakeTables.intensity[kind]
						+ (int) (Math.sin(UpdateQueues.shakeRandom[kind] + DragTracker.timers[kind] * TextUtil.shakeFrequency[kind] / 100.0)
								* ShakeSettings.amplitude[kind]);
		Scene.draw(CameraState.cameraX + shake[0], SceneCache.loadCount + shake[2], EntityState.flagA + shake[1],
				CameraPitch.pitch + shake[4] & 0x7ff, CameraAngles.yaw + shake[3] & 0x7ff, FrameLoader.findVisiblePlane(false));
		SceneMenu.addScene();
		// Overhead texts, health bars and hit marks over the view.
		Face.drawOverlays(height, y, (byte) -68, y, x, width, height);
	}
}
