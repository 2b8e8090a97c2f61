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
	 * Archives of one definition type each: locs, enums, npcs, items, sequences, underlays,
	 * overlays; id 0 is file 0 of group 0 in all of them.
	 */
	static final int[] TYPE_ARCHIVES = { 16, 17, 18, 19, 20, 21, 22 };
	/** Quick chat: group 0 categories, group 1 phrases; the extension archive holds phrases. */
	static final int QUICK_CHAT = 24;
	static final int QUICK_CHAT_EXTENSION = 25;
	/**
	 * Maps archive and the one region it holds (GameServer puts the player in its middle): group
	 * "m<x>_<y>" the terrain, group "o<x>_<y>" the locs (none: the end opcode alone), one file
	 * each, under the names the client's region loader looks up.
	 */
	static final int MAPS = 5;
	static final int REGION_X = 50;
	static final int REGION_Y = 50;

	static void fill(UpdateData data) {
		for (int group : CONFIG_GROUPS)
			data.putFile(CONFIG, group, 0, end());
		for (int archive : TYPE_ARCHIVES)
			data.putFile(archive, 0, 0, end());
		data.putFile(QUICK_CHAT, 0, 0, end());
		data.putFile(QUICK_CHAT, 1, 0, end());
		data.putFile(QUICK_CHAT_EXTENSION, 1, 0, end());
		data.putFile(MAPS, 0, 0, flatTerrain());
		data.nameGroup(MAPS, 0, "m" + REGION_X + "_" + REGION_Y);
		data.putFile(MAPS, 1, 0, end());
		data.nameGroup(MAPS, 1, "o" + REGION_X + "_" + REGION_Y);
	}

	/**
	 * Terrain of a region, 64 x 64 tiles on 4 levels, x then y: on level 0 each tile is op 1
	 * (height byte 0, flat at height 0), on the levels above op 0 (the default height above the
	 * level below); no floor, no overlay.
	 */
	private static byte[] flatTerrain() {
		byte[] terrain = new byte[64 * 64 * 2 + 3 * 64 * 64];
		for (int tile = 0; tile < 64 * 64; tile++)
			terrain[tile * 2] = 1;
		return terrain;
	}

	/** A definition with no fields: the end opcode alone. */
	private static byte[] end() {
		return new byte[] { 0 };
	}
}
