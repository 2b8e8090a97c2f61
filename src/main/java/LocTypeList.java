/**
 * Loader of the item definitions: group id >>> 8, file id & 255 of the item archive
 * (ChatArchive.archive, set by Archive.setupContext), cached by
 * id in ModelGroup.sharedCache. A noted item takes its looks from the note template.
 */
final class LocTypeList {

	static final LocType get(int guard, int id) {
		LocType type = (LocType) ModelGroup.sharedCache.get(-101, (long) id);
		if (type != null)
			return type;
		// For example, id 0x1234 reads file 0x34 of group 0x12.
		byte[] data = ChatArchive.archive.getFile(id & 0xff, 0, id >>> 8);
		type = new LocType();
		type.cacheKey = id;
		// A missing file still yields a default type, and that type is cached.
		if (data != null)
			type.readParams(new BitReader(data), (byte) -100);
		// When ambientTexture is set, the types named by it and by mapIconAlt are fetched and
		// merged in. Both are cached before this type is.
		if (type.ambientTexture != -1)
			type.mergeFrom(get(guard, type.ambientTexture), get(guard, type.mapIconAlt), (byte) -22);
		ModelGroup.sharedCache.put((long) id, type, true);
		return type;
	}
}
