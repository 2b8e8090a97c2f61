/**
 * Loader of the floor overlay definitions (TriangleRasterizer) the world map colours its tiles
 * with, cached by id. SecondaryArchive.archive (stored by SceneLoader.setArchives) holds one
 * file per overlay id.
 */
final class OverlayTypeList {
	static NodeRing cache = new NodeRing(64);

	static final TriangleRasterizer get(int id, boolean check) {
		TriangleRasterizer type = (TriangleRasterizer) cache.get((byte) -30, (long) id);
		if (type != null)
			return type;
		// A missing file still yields a default type, which is cached like any other.
		byte[] data = SecondaryArchive.archive.getData(id, 18808);
		type = new TriangleRasterizer();
		if (data != null)
			type.readUpdates(3, new BitReader(data), id);
		cache.put(type, (byte) -14, (long) id);
		return type;
	}
}
