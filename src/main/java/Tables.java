final class Tables {
	/**
	 * Diagonal wall types (16 NW, 32 NE, 64 SE, 128 SW) whose drawing waits for objects, by view
	 * position: those whose wait table (HeightTables.heightTable, LocArchive.yTable,
	 * UiTextures.sizeTable, OffsetTables.offsetTable) is non-zero there.
	 */
	static int[] mask = { 160, 192, 80, 96, 0, 144, 80, 48, 160 };
	static int activeTiles;
}
