/**
 * The identity kit loader (kits are group 3 of the config archive TileRenderer2.primaryCache,
 * cached by id) and a text.
 */
final class KeyHolder {
	static GameException holderText = StringDecoder.encodeString((byte) 86, "Holder");
	/**
	 * At most 64 kits are kept.
	 */
	static LruCache kitCache = new LruCache(64);

	static final KitType get(int id, int guard) {
		KitType kit = (KitType) kitCache.get(-101, (long) id);
		if (kit != null)
			return kit;
		byte[] data = TileRenderer2.primaryCache.getFile(id, 0, 3);
		kit = new KitType();
		// A missing file still caches an undecoded kit, so later calls do not read the file again.
		if (data != null)
			kit.decode(new BitReader(data));
		kitCache.put((long) id, kit, true);
		return kit;
	}
}
