final class HeightTables {
	/**
	 * Object edge flags a deferred north-west diagonal wall (pendingMask 3) waits for, by view
	 * position: UiTextures.sizeTable (the south-east one) mirrored on both axes.
	 */
	static int[] heightTable = { 0, 0, 2, 0, 0, 2, 1, 1, 0 };
}
