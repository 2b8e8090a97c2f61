/**
 * Loads and caches enum configs (EnumType) from the enum archive (Definitions.models, which
 * GameUi.loadModel reads too): group id >> 8, file id & 255.
 */
final class EnumCache {

	static GameException nullText = StringDecoder.encodeString((byte) 86, "null");
	private static java.util.Hashtable cache = new java.util.Hashtable();

	static final EnumType get(int id, boolean flag) {
		// An absent file is still cached, as a type holding only defaults, so the archive is not
		// asked again.
		Integer key = new Integer(id);
		EnumType type = (EnumType) cache.get(key);
		if (type != null)
			return type;
		type = new EnumType();
		// Id 4660 reads file 52 of group 18.
		byte[] data = Definitions.models.getFile(id & 0xff, 0, id >>> 8);
		if (data != null)
			type.decode(new BitReader(data));
		cache.put(key, type);
		return type;
	}
}
