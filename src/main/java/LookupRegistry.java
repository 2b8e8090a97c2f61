/**
 * Quick-chat categories (client script 5050 to 5054) and the client-script error text.
 */
final class LookupRegistry {

	static GameException scriptErrorMessage = StringDecoder.encodeString((byte) 86, "Script error");
	private static java.util.Hashtable categories = new java.util.Hashtable();

	/**
	 * The quick-chat category id, decoded from group 0 of the quick-chat archive (group 1 holds the
	 * phrases, SceneRenderer.loadModel) and cached.
	 */
	static final PhraseCategory getCategory(int id, int guard) {
		// The boxed id is the Hashtable key; equal ids find the same entry.
		Integer key = new Integer(id);
		PhraseCategory category = (PhraseCategory) categories.get(key);
		if (category != null)
			return category;
		// The category is cached whether or not its file data was found, so later calls return
		// this same object.
		category = new PhraseCategory();
		byte[] data = ReferenceCache.currentContext.getFile(id, 0, 0);
		if (data != null)
			category.decode(new BitReader(data));
		categories.put(key, category);
		return category;
	}
}
