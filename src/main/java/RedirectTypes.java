/**
 * Loader of the NPC definitions: group id >>> 7, file id & 127 of the NPC archive, cached by id.
 */
final class RedirectTypes {
	static LruCache cache = new LruCache(64);

	static final ModelDefinition forId(boolean reload, int id) {
		// A cached definition is returned unless reload is set. With reload the file is read again
		// and the cache entry is replaced.
		ModelDefinition definition = (ModelDefinition) cache.get(-101, (long) id);
		if (definition != null && !reload)
			return definition;
		// The group is id >>> 7 and the file is the low 7 bits. For example, id 300 is group 2,
		// file 44.
		byte[] data = TileData.npcStore.getFile(ModelDefinition.maskLow7(id, -1), 0, id >>> 7);
		definition = new ModelDefinition();
		definition.cacheKey = id;
		// A missing file still gives a definition with default fields, and that definition is
		// cached too.
		if (data != null)
			definition.decodeAll(13404, new BitReader(data));
		definition.tickPriority(0);
		cache.put((long) id, definition, true);
		return definition;
	}
}
