package standin;

/**
 * Part of the stand-in update server's data (see GameData): the definitions the client's loading
 * stage "config" loads whole before the title screen. Each definition archive holds one plain
 * definition, id 0, where the client's loader for that type looks it up; it is only the end
 * opcode (0), so every field keeps the decoder's default.
 */
final class DefinitionData {
	/** Config archive and its groups: kits, spot anims, varps, varbits, inventories. */
	static final int CONFIG = 2;
	static final int[] CONFIG_GROUPS = { 3, 5, 6, 7, 8 };
	/**
	 * Archives of one definition type each: locs, enums, npcs, items, sequences; id 0 is file 0 of
	 * group 0 in all of them. SceneData adds the locs of the served region and the floors.
	 */
	static final int[] TYPE_ARCHIVES = { 16, 17, 18, 19, 20 };
	/** Quick chat: group 0 categories, group 1 phrases; the extension archive holds phrases. */
	static final int QUICK_CHAT = 24;
	static final int QUICK_CHAT_EXTENSION = 25;

	static void fill(UpdateData data) {
		for (int group : CONFIG_GROUPS)
			data.putFile(CONFIG, group, 0, end());
		for (int archive : TYPE_ARCHIVES)
			data.putFile(archive, 0, 0, end());
		data.putFile(QUICK_CHAT, 0, 0, end());
		data.putFile(QUICK_CHAT, 1, 0, end());
		data.putFile(QUICK_CHAT_EXTENSION, 1, 0, end());
	}

	/** A definition with no fields: the end opcode alone. */
	private static byte[] end() {
		return new byte[] { 0 };
	}
}
