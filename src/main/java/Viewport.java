/**
 * Loader of the location definitions, cached by id: file id & 255 of group id >>> 8 of archive,
 * the same layout LocTypeList uses for the item definitions. Also holds menu and world map
 * statics.
 */
final class Viewport {
	static Archive archive;
	static NodeRing cache = new NodeRing(64);
	static int[] menuFirstArgs = new int[500];

	static final LocDefinition getDefinition(int id, int check) {
		LocDefinition definition = (LocDefinition) cache.get((byte) -30, (long) id);
		if (definition != null)
			return definition;
		// e.g. id 1000 is file 232 of group 3.
		byte[] data = archive.getFile(id & 0xff, 0, id >>> 8);
		definition = new LocDefinition();
		// With no data the definition keeps its defaults and is still cached, so the archive is
		// not asked again.
		if (data != null)
			definition.decodeFields(new BitReader(data), 1);
		definition.computeFlags(-112);
		// The id keys the definition's models in the model caches (LocDefinition.buildModel).
		definition.frameIndex = id;
		cache.put(definition, (byte) -14, (long) id);
		return definition;
	}
}
