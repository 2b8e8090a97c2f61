/**
 * The table is read by view position and has nine entries.
 */
final class OffsetTables {
	/**
	 * Object edge flags a deferred south-west diagonal wall (pendingMask 9) waits for, by view
	 * position: UiTextures.sizeTable (the south-east one) mirrored east to west.
	 */
	static int[] offsetTable = { 1, 1, 0, 0, 0, 8, 0, 0, 8 };
}
