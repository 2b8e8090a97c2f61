final class SpriteLoader {
	/**
	 * Decodes the sprite file (group, file) of the archive into the sprite-decoder statics;
	 * false while the file is not available.
	 */
	static final boolean load(Archive archive, int file, int group, int src) {
		byte[] data = archive.getFile(file, 0, group);
		if (data == null)
			return false;
		SceneLoader.decodeSprites(data, 1);
		return true;
	}

	/**
	 * The first image of the sprite group with the given name as a true-colour sprite, or null
	 * while it is not available.
	 */
	static final Shapes load(Archive archive, GameException name, int file, int src) {
		// The name is mapped to a group id, which then goes to the file loader.
		int group = archive.readIndex(85, name);
		if (!load(archive, file, group, src))
			return null;
		// The sprite is built from the decoder statics that load just filled.
		return ModelDecoder.buildTextureData(-92);
	}
}
