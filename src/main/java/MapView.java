final class MapView {
	/**
	 * -1 means no target.
	 */
	static int targetX = -1;

	/**
	 * Decodes the sprites of file fileId in group groupId; null while the file is not available.
	 */
	static final Region[] decodeSprites(Archive archive, int fileId, int groupId, int check) {
		byte[] data = archive.getFile(fileId, 0, groupId);
		if (data == null) {
			return null;
		}
		// The decode runs before the regions are built and returned.
		SceneLoader.decodeSprites(data, 1);
		return Component2.createRegions(check);
	}
}
