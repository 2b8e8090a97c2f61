/**
 * The worlds of the world-select screen (GameUi.drawInterface, LocRenderer.openLink), read from
 * file 0 of group 0 of archive 10 of the update server into SceneCache.sceneObjects and their
 * count ModelLoader3.flushDelay. The file is [count u16], then per world [id u16][flags u8, bit 0
 * members][location u8][players u16, 65535 offline][host, bytes ended by 0].
 */
final class WorldList {
	/** Archive 10, opened by LoadingStages (or here, where loading has not run). */
	static ModelColors archive;

	/**
	 * Asks for the list and reads it once it is in; the title's world button shows its wait text
	 * until then. Call it each tick of the title screen.
	 */
	static final void load() {
		// A non-null list means it was read already, so it is read only once.
		if (SceneCache.sceneObjects != null)
			return;
		// Opened at most once; later ticks reuse it.
		if (archive == null)
			archive = DecodeUtil.createConnection((byte) 127, 10, false, false, true);
		// Nothing can be read until the archive's index is in.
		if (!archive.indexLoaded())
			return;
		byte[] data = archive.getFile(0, 0, 0);
		// A null file is not in yet; the next tick asks again.
		if (data != null)
			decode(data);
	}

	/**
	 * Fills the list from the file and sorts it by the columns picked on the world-select screen.
	 */
	static final void decode(byte[] data) {
		BitReader file = new BitReader(data);
		// The count is an unsigned short, 0 to 65535; zero gives an empty list.
		EntityQueue[] worlds = new EntityQueue[file.readUnsignedShort((byte) -128)];
		for (int i = 0; i < worlds.length; i++) {
			EntityQueue world = new EntityQueue();
			world.tick = file.readUnsignedShort((byte) -128);
			world.active = (file.readUnsignedByte(-1797813752) & 1) != 0;
			world.originY = file.readUnsignedByte(-1797813752);
			world.originX = file.readUnsignedShort((byte) -128);
			// 65535 players marks an offline world, kept as -1.
			if (world.originX == 65535)
				world.originX = -1;
			world.context = file.readCString(2);
			worlds[i] = world;
		}
		StringDecoder.sortItems(0, 0, worlds, worlds.length - 1);
		// The list is stored last, so load's null test only sees a full list.
		ModelLoader3.flushDelay = worlds.length;
		SceneCache.sceneObjects = worlds;
	}
}
