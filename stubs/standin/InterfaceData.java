package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in update server's data (see GameData): the interfaces of the game frame's
 * lower panel, made here for the client's interface code, with the client scripts, variables and items
 * they show. Interface TAB (archive 3, one file per component) holds an inventory of ITEMS, a
 * stats panel (old-format texts whose value scripts read the skills and a variable bit), a sprite,
 * a model, a text set by client script SCRIPT from variable VAR on open and on each change of VAR,
 * a tooltip box over the sprite (TAB_TOOLTIP), and a button that asks the server (packet 180) for interface SUB, which opens in the tab's own
 * container TAB_SUB_CONTAINER; the server sets the tab's title with script SET_TEXT_SCRIPT. A
 * SHOW button, a scroll layer and a new-format model component serve the server's show round
 * (InterfaceSession.cycle), a CAMERA button the camera round (CameraRound). The tab opens in
 * component ROOT_CONTAINER, which this adds to the game frame of SceneData.
 * Scripts are files of group 0 of archive 12 (AnimationRegion.find); the variable and variable
 * bit definitions are files of groups 6 and 7 of the config archive; items are files id & 255 of
 * group id >>> 8 of archive 19, their models groups of archive 7, sprites groups of archive 8.
 */
final class InterfaceData {
	static final int INTERFACES = 3;
	static final int SCRIPTS = 12;
	static final int CONFIG = 2;
	static final int MODELS = 7;
	static final int SPRITES = 8;
	static final int ITEMS = 19;

	/** The container of the root interface the tab opens in (packet 6). */
	static final int ROOT_CONTAINER = 10;
	static final int TAB = 10;
	static final int SUB = 11;
	static final int TAB_INVENTORY = 2;
	static final int TAB_SCRIPTED_TEXT = 10;
	static final int TAB_BUTTON = 11;
	static final int TAB_SUB_CONTAINER = 12;
	static final int SUB_BUTTON = 2;
	static final int SUB_CLOSE = 3;
	static final int TAB_TITLE = 1;
	static final int TAB_SPRITE = 8;
	static final int TAB_MODEL = 9;
	/**
	 * The show round's parts (InterfaceSession.cycle): its button, a layer that scrolls over its
	 * two lines, and a model component in the new format.
	 */
	static final int TAB_SHOW_BUTTON = 13;
	static final int TAB_SCROLL = 14;
	static final int TAB_NEW_MODEL = 17;
	/** A new-format model component for an item: the item it shows would outrank a head on TAB_NEW_MODEL. */
	static final int TAB_NEW_ITEM = 19;
	/** The button that starts the camera round (CameraRound). */
	static final int TAB_CAMERA_BUTTON = 23;
	/** The button that starts the packet round (PacketRound). */
	static final int TAB_PACKETS_BUTTON = 25;
	/** The scroll layer's height and the height of what it holds. */
	static final int SCROLL_HEIGHT = 20;
	static final int SCROLL_CONTENT = 40;
	/**
	 * The tab's spell: an old-format text of action type 2, a component that is used on targets
	 * (ActionDispatcher case 9), its target mask sent in its settings (InterfaceSession).
	 */
	static final int TAB_SPELL = 20;
	/** The tab's tooltip box over its sprite; its text comes by packet 99 (InterfaceSession). */
	static final int TAB_TOOLTIP = 18;
	/** Inventory size: columns and rows of the tab's inventory. */
	static final int COLUMNS = 4;
	static final int ROWS = 2;

	/** The variable the script shows, and the one whose bits 4 to 7 are variable bit VARBIT. */
	static final int VAR = 5;
	static final int BITS_VAR = 6;
	static final int VARBIT = 1;
	static final int SCRIPT = 300;
	/** Client script the server runs by packet 58: sets the text of a component to a string. */
	static final int SET_TEXT_SCRIPT = 301;
	/** Items: ids, names and the colour (HSL) of their models. */
	static final int[] ITEM_IDS = { 300, 301, 302 };
	private static final String[] ITEM_NAMES = { "RED CUBE", "GREEN CUBE", "BLUE CUBE" };
	private static final int[] ITEM_COLOURS = { 0 << 10 | 7 << 7 | 60, 22 << 10 | 7 << 7 | 60, 43 << 10 | 7 << 7 | 60 };
	static final int SPRITE = 300;
	static final int MODEL = 300;
	/** Font groups of ArtData: the large and the small placeholder font. */
	private static final int LARGE_FONT = 1;
	private static final int SMALL_FONT = 2;

	/**
	 * The interface tree panel (interface PANEL), opened in the game frame's PANEL_CONTAINER, a
	 * layer over the 3D view's upper right corner: its buttons ask the server (packet 180) for the
	 * frame again (34), to move the sub-interface SUB to MOVED_CONTAINER, a layer over the 3D
	 * view's lower left corner, and back (146), to reset the temporary variables (161), to set the
	 * client's variables back to the server's (102) and to clear the tab's item container from the
	 * client's item store (82) or send it again (104). Its toggle (action type 4) flips variable
	 * TOGGLE_VAR in the client alone. Script STORE_SCRIPT shows what the item store holds for
	 * CONTAINER, script CHANGE_SCRIPT sets the hook that runs when a sub-interface opens or moves
	 * (script op 1424) to CHANGED_SCRIPT, which shows the client's cycle of that change.
	 */
	static final int PANEL = 12;
	static final int PANEL_CONTAINER = 21;
	static final int MOVED_CONTAINER = 22;
	static final int PANEL_FRAME = 2;
	static final int PANEL_MOVE = 3;
	static final int PANEL_RESET = 4;
	static final int PANEL_UNDO = 5;
	static final int PANEL_TOGGLE = 6;
	static final int PANEL_CLEAR = 7;
	static final int PANEL_STORE = 8;
	static final int PANEL_CHANGES = 9;
	static final int TOGGLE_VAR = 7;
	/** The item container of the tab's inventory (packets 104 and 159). */
	static final int CONTAINER = 93;
	static final int STORE_SCRIPT = 302;
	static final int CHANGE_SCRIPT = 303;
	static final int CHANGED_SCRIPT = 304;

	/**
	 * The SOCIAL panel (interface SOCIAL), opened in the game frame's SOCIAL_CONTAINER, a layer in
	 * the minimap panel's band between the minimap and the WORLD MAP button: lines of the small font
	 * that client scripts write, run by the transmit hooks that script SOCIAL_LOAD sets on them
	 * (script ops 2420, 2421, 2422 and 2425): the friends with their worlds (SOCIAL_FRIENDS, script
	 * SOCIAL_FRIENDS_SCRIPT, the friend hook), the clan channel and its members (SOCIAL_CLAN and the
	 * line under it, SOCIAL_CLAN_SCRIPT, the clan hook), the run energy, the weight and the system
	 * update countdown (SOCIAL_STATS and the line under it, SOCIAL_STATS_SCRIPT, the misc hook) and
	 * the number of exchange offers (SOCIAL_OFFERS, SOCIAL_OFFERS_SCRIPT, the stock hook); and the
	 * UPDATE button, whose packet 180 the server answers with a system update (139).
	 */
	static final int SOCIAL = 13;
	static final int SOCIAL_CONTAINER = 23;
	static final int SOCIAL_FRIENDS = 1;
	static final int SOCIAL_CLAN = 2;
	static final int SOCIAL_STATS = 4;
	static final int SOCIAL_OFFERS = 6;
	static final int SOCIAL_UPDATE = 7;
	static final int SOCIAL_LOAD = 310;
	static final int SOCIAL_FRIENDS_SCRIPT = 311;
	static final int SOCIAL_CLAN_SCRIPT = 312;
	static final int SOCIAL_STATS_SCRIPT = 313;
	static final int SOCIAL_OFFERS_SCRIPT = 314;

	static void fill(UpdateData data) {
		rootContainer(data);
		tab(data);
		sub(data);
		data.putFile(SCRIPTS, 0, SCRIPT, textScript());
		data.putFile(SCRIPTS, 0, SET_TEXT_SCRIPT, setTextScript());
		data.putFile(CONFIG, 6, VAR, new byte[] { 0 });
		data.putFile(CONFIG, 6, BITS_VAR, new byte[] { 0 });
		data.putFile(CONFIG, 7, VARBIT, new byte[] { 1, 0, BITS_VAR, 4, 7, 0 });
		for (int index = 0; index < ITEM_IDS.length; index++) {
			int id = ITEM_IDS[index];
			data.putFile(ITEMS, id >>> 8, id & 0xff, item(MODEL + index, ITEM_NAMES[index]));
			data.putFile(MODELS, MODEL + index, 0, cube(ITEM_COLOURS[index]));
		}
		data.putFile(SPRITES, SPRITE, 0, sprite());
		panel(data);
		social(data);
		fillGaps(data, TAB);
	}

	/**
	 * The client reads every component of an interface from 0 to the highest id, each one there
	 * (BaseHeights.playEffects on open): an id below the highest that no part of it uses holds an
	 * empty layer.
	 */
	private static void fillGaps(UpdateData data, int interfaceId) {
		int last = 255;
		while (last > 0 && data.file(INTERFACES, interfaceId, last) == null)
			last--;
		for (int component = 0; component < last; component++)
			if (data.file(INTERFACES, interfaceId, component) == null)
				put(data, interfaceId, component, old(0, 0, 0, 0, 0, 0, 0, 0).layer());
	}

	/**
	 * The container the tab opens in, added to the game frame (SceneData's interface
	 * ROOT_INTERFACE): a layer over the right part of the panel below the 3D view (the chat box,
	 * ChatBoxData, has its left part).
	 */
	private static void rootContainer(UpdateData data) {
		put(data, SceneData.ROOT_INTERFACE, ROOT_CONTAINER, old(0, 0, 0, 388, 346, 369, 149, 0).layer());
	}

	/**
	 * The tab: a layer, its title, the inventory, five stats lines (level and base level of skills
	 * 0 to 2, the experience of skill 0 and that of its next level, variable bit VARBIT), a sprite,
	 * an item model, the scripted text, the button and the container SUB opens in.
	 */
	private static void tab(UpdateData data) {
		put(data, TAB, 0, newLayer(0, 0, 369, 149, -1));
		put(data, TAB, TAB_TITLE, old(4, 0, 0, 4, 2, 180, 14, 0).text(SMALL_FONT, 0, "INVENTORY", 0xffb000));
		put(data, TAB, TAB_INVENTORY, old(2, 0, 0, 8, 18, COLUMNS, ROWS, 0).inventory(18, 6, "USE", "DROP"));
		put(data, TAB, 3, old(4, 0, 0, 200, 4, 165, 12, 0).scripts(new int[] { 1, 0, 0 }, new int[] { 2, 0, 0 })
				.text(SMALL_FONT, 0, "ATTACK %1/%2", 0xffffff));
		put(data, TAB, 4, old(4, 0, 0, 200, 18, 165, 12, 0).scripts(new int[] { 1, 1, 0 }, new int[] { 2, 1, 0 })
				.text(SMALL_FONT, 0, "DEFENCE %1/%2", 0xffffff));
		put(data, TAB, 5, old(4, 0, 0, 200, 32, 165, 12, 0).scripts(new int[] { 1, 2, 0 }, new int[] { 2, 2, 0 })
				.text(SMALL_FONT, 0, "STRENGTH %1/%2", 0xffffff));
		put(data, TAB, 6, old(4, 0, 0, 200, 46, 165, 12, 0).scripts(new int[] { 3, 0, 0 }, new int[] { 6, 0, 0 })
				.text(SMALL_FONT, 0, "ATTACK XP %1 NEXT %2", 0xffffff));
		put(data, TAB, 7, old(4, 0, 0, 200, 60, 165, 12, 0).scripts(new int[] { 14, VARBIT, 0 })
				.text(SMALL_FONT, 0, "BITS %1", 0xffffff));
		put(data, TAB, 8, old(5, 0, 0, 8, 100, 32, 32, 0).sprite(SPRITE));
		put(data, TAB, 9, old(6, 0, 0, 48, 96, 80, 50, 0).model(MODEL, 1000, 200, 300));
		put(data, TAB, TAB_SCRIPTED_TEXT, newText(200, 78, 140, 14, 0, SMALL_FONT, 0x80ff80, SCRIPT));
		put(data, TAB, TAB_BUTTON, old(4, 1, 0, 200, 96, 100, 16, 0).text(LARGE_FONT, 1, "OPEN", 0xffb000).tooltip("OPEN"));
		put(data, TAB, TAB_SUB_CONTAINER, old(0, 0, 0, 140, 114, 225, 34, 0).layer());
		put(data, TAB, TAB_TOOLTIP, old(8, 0, 0, 8, 100, 32, 32, 0).box());
		put(data, TAB, TAB_SPELL, old(4, 2, 0, 120, 1, 60, 16, 0).text(LARGE_FONT, 1, "WIND", 0x80ff80).spell("Wind", "Cast"));
		show(data);
		put(data, TAB, TAB_CAMERA_BUTTON, old(4, 1, 0, 236, 62, 60, 16, 0).text(LARGE_FONT, 1, "CAMERA", 0xffb000).tooltip("CAMERA"));
	}

	/**
	 * The show round's parts in the tab: the SHOW button (packet 180), the scroll layer with a
	 * line in each half of what it holds, and the new-format model component, empty until the
	 * round sets it.
	 */
	private static void show(UpdateData data) {
		put(data, TAB, TAB_SHOW_BUTTON, old(4, 1, 0, 305, 96, 60, 16, 0).text(LARGE_FONT, 1, "SHOW", 0xffb000).tooltip("SHOW"));
		put(data, TAB, TAB_SCROLL, old(0, 0, 0, 132, 92, 64, SCROLL_HEIGHT, 0).layer(SCROLL_CONTENT));
		put(data, TAB, TAB_SCROLL + 1, old(4, 0, 0, 0, 4, 64, 12, TAB_SCROLL).text(SMALL_FONT, 0, "SCROLL TOP", 0xffffff));
		put(data, TAB, TAB_SCROLL + 2, old(4, 0, 0, 0, 24, 64, 12, TAB_SCROLL).text(SMALL_FONT, 0, "SCROLLED", 0x80ff80));
		put(data, TAB, TAB_NEW_MODEL, newModel(305, 4, 60, 56, 0, 600, 100, 300));
		put(data, TAB, TAB_NEW_ITEM, newModel(255, 8, 50, 32, 0, 600, 100, 300));
		put(data, TAB, TAB_PACKETS_BUTTON, old(4, 1, 0, 236, 79, 60, 16, 0).text(LARGE_FONT, 1, "PACKETS", 0xffb000)
				.tooltip("PACKETS"));
	}

	/**
	 * The sub-interface: a panel, its text, a button that asks for a change of VAR and one that
	 * asks the server to close it.
	 */
	private static void sub(UpdateData data) {
		put(data, SUB, 0, old(3, 0, 0, 0, 0, 225, 34, -1).rectangle(0x604020));
		put(data, SUB, 1, old(4, 0, 0, 4, 2, 217, 12, -1).text(SMALL_FONT, 0, "SUB-INTERFACE", 0xffffff));
		put(data, SUB, SUB_BUTTON, old(4, 1, 0, 4, 16, 120, 16, -1).text(LARGE_FONT, 0, "ADD 1", 0xffff00).tooltip("ADD"));
		put(data, SUB, SUB_CLOSE, old(4, 1, 0, 140, 16, 80, 16, -1).text(LARGE_FONT, 0, "CLOSE", 0xffff00).tooltip("CLOSE"));
	}

	/**
	 * The panel and the two layers of the game frame it uses; its scripts and the toggle's
	 * variable (type 0, a temporary one).
	 */
	private static void panel(UpdateData data) {
		put(data, SceneData.ROOT_INTERFACE, PANEL_CONTAINER, old(0, 0, 0, 344, 30, 168, 110, 0).layer());
		put(data, SceneData.ROOT_INTERFACE, MOVED_CONTAINER, old(0, 0, 0, 12, 300, 225, 34, 0).layer());
		put(data, PANEL, 0, old(3, 0, 0, 0, 0, 168, 110, -1).rectangle(0x203850));
		put(data, PANEL, 1, old(4, 0, 0, 4, 2, 160, 10, -1).text(SMALL_FONT, 0, "INTERFACE TREE", 0xffffff));
		String[] buttons = { "FRAME", "MOVE", "RESET", "UNDO" };
		for (int index = 0; index < buttons.length; index++)
			put(data, PANEL, PANEL_FRAME + index, old(4, 1, 0, 4 + index % 2 * 84, 14 + index / 2 * 18, 76, 16, -1)
					.text(LARGE_FONT, 0, buttons[index], 0xffff00).tooltip(buttons[index]));
		Writer toggle = new Writer();
		toggle.write(4).write(4).writeShort(0).writeShort(4).writeShort(50).writeShort(160).writeShort(16).write(0)
				.writeShort(65535).write(1).write(0).writeShort(1);
		put(data, PANEL, PANEL_TOGGLE, toggle.scripts(new int[] { 5, TOGGLE_VAR, 0 }).write(0).write(1).write(0)
				.writeShort(LARGE_FONT).write(1).writeString("TOGGLE OFF").writeString("TOGGLE ON").writeInt(0xc0c0c0)
				.writeInt(0x40ff40).writeInt(0xffffff).writeInt(0xffffff).tooltip("TOGGLE"));
		put(data, PANEL, PANEL_CLEAR, old(4, 1, 0, 4, 68, 76, 16, -1).text(LARGE_FONT, 0, "CLEAR", 0xffff00)
				.tooltip("CLEAR"));
		put(data, PANEL, PANEL_STORE, newHead(4, 4, 88, 160, 10, -1).writeShort(SMALL_FONT).writeString("").write(0)
				.write(0).write(0).write(0).writeInt(0x80c0ff).hooks(new int[] { STORE_SCRIPT, 0x80000003 }, 0, 6));
		put(data, PANEL, PANEL_CHANGES, newHead(4, 4, 98, 160, 10, -1).writeShort(SMALL_FONT).writeString("").write(0)
				.write(0).write(0).write(0).writeInt(0x80c0ff).hooks(new int[] { CHANGE_SCRIPT, 0x80000003 }, 0));
		data.putFile(CONFIG, 6, TOGGLE_VAR, new byte[] { 0 });
		String[] strings = { "STORE 93: ", " ITEMS" };
		int[][] store = new int[2 + 3 + 4 * 7 + 5][];
		int at = 0;
		store[at++] = new int[] { 3 };
		store[at++] = new int[] { 0, CONTAINER };
		store[at++] = new int[] { 0, 0 };
		store[at++] = new int[] { 3302, 0 };
		for (int slot = 1; slot < COLUMNS * ROWS; slot++) {
			store[at++] = new int[] { 0, CONTAINER };
			store[at++] = new int[] { 0, slot };
			store[at++] = new int[] { 3302, 0 };
			store[at++] = new int[] { 4000, 0 };
		}
		store[at++] = new int[] { 4106, 0 };
		store[at++] = new int[] { 3 };
		store[at++] = new int[] { 37, 3 };
		store[at++] = new int[] { 33, 0 };
		store[at++] = new int[] { 2112, 0 };
		data.putFile(SCRIPTS, 0, STORE_SCRIPT, script(java.util.Arrays.copyOf(store, at), strings));
		data.putFile(SCRIPTS, 0, CHANGE_SCRIPT, script(new int[][] { { 33, 0 }, { 201, 0 }, { 0, CHANGED_SCRIPT },
				{ 0, 0x80000003 }, { 3 }, { 1424, 0 }, { 3 }, { 33, 0 }, { 2112, 0 } }, "i", "NO CHANGE SEEN"));
		data.putFile(SCRIPTS, 0, CHANGED_SCRIPT, script(new int[][] { { 3 }, { 3300, 0 }, { 4106, 0 }, { 37, 2 },
				{ 33, 0 }, { 2112, 0 } }, "SUB-INTERFACES CHANGED AT "));
	}

	/**
	 * The SOCIAL panel and its container in the game frame: a dark box, six text lines (the first
	 * one's open hook runs SOCIAL_LOAD) and the UPDATE button; its scripts.
	 */
	private static void social(UpdateData data) {
		put(data, SceneData.ROOT_INTERFACE, SOCIAL_CONTAINER, old(0, 0, 0, 524, 168, 236, 78, 0).layer());
		put(data, SOCIAL, 0, old(3, 0, 0, 0, 0, 236, 78, -1).rectangle(0x202830));
		int[] colours = { 0xffffff, 0x80ff80, 0x80ff80, 0xffff80, 0xffff80, 0x80c0ff };
		for (int line = 0; line < colours.length; line++) {
			Writer text = newHead(4, 3, 3 + line * 11, line == 5 ? 160 : 232, 10, -1).writeShort(SMALL_FONT).writeString("")
					.write(0).write(0).write(0).write(0).writeInt(colours[line]);
			put(data, SOCIAL, SOCIAL_FRIENDS + line, line == 0 ? text.hooks(new int[] { SOCIAL_LOAD }, 0) : text.newTail(null));
		}
		put(data, SOCIAL, SOCIAL_UPDATE, old(4, 1, 0, 168, 60, 64, 16, -1).text(LARGE_FONT, 1, "UPDATE", 0xffb000)
				.tooltip("UPDATE"));
		int argument = 0x80000003;
		data.putFile(SCRIPTS, 0, SOCIAL_LOAD, ChatBoxData.script(0, 0,
				0, SOCIAL_FRIENDS_SCRIPT, 0, argument, 3, "i", 0, SOCIAL << 16 | SOCIAL_FRIENDS, 2420, 0,
				0, SOCIAL_CLAN_SCRIPT, 0, argument, 3, "i", 0, SOCIAL << 16 | SOCIAL_CLAN, 2421, 0,
				0, SOCIAL_STATS_SCRIPT, 0, argument, 3, "i", 0, SOCIAL << 16 | SOCIAL_STATS, 2422, 0,
				0, SOCIAL_OFFERS_SCRIPT, 0, argument, 3, "i", 0, SOCIAL << 16 | SOCIAL_OFFERS, 2425, 0, 21, 0));
		// int locals: 0 the component, 1 the count, 2 the index, 3 a world
		data.putFile(SCRIPTS, 0, SOCIAL_FRIENDS_SCRIPT, ChatBoxData.script(4, 1,
				3, "FRIENDS:", 3600, 0, 34, 1,
				33, 1, 0, 0, 9, "state", // -2 not loaded, -1 loading
				33, 1, 0, 0, 7, "list",
				3, " NONE", 4101, 0, 6, "set",
				"list", 0, 0, 0, 34, 2,
				"next", 0, 33, 2, 33, 1, 32, "set",
				3, " ", 4101, 0, 33, 2, 3601, 0, 4101, 0, 33, 2, 3602, 0, 34, 3,
				33, 3, 0, 0, 7, "online",
				3, " OFFLINE", 4101, 0, 6, "step",
				"online", 0, 3, " W", 4101, 0, 33, 3, 4100, 0,
				"step", 0, 33, 2, 0, 1, 4000, 0, 34, 2, 6, "next",
				"state", 0, 33, 1, 0, -1, 8, "loading",
				3, " NOT LOADED", 4101, 0, 6, "set",
				"loading", 0, 3, " LOADING", 4101, 0,
				"set", 0, 33, 0, 2112, 0, 21, 0));
		// the channel's name, owner, the local player's rank and the kick rank; then its members
		data.putFile(SCRIPTS, 0, SOCIAL_CLAN_SCRIPT, ChatBoxData.script(3, 1,
				3, "CLAN: ", 3611, 0, 4101, 0, 3612, 0, 34, 1,
				33, 1, 0, 0, 7, "in",
				3, "NONE", 4101, 0, 33, 0, 2112, 0, 3, "", 33, 0, 0, 1, 4000, 0, 2112, 0, 21, 0,
				"in", 0, 3, " OWNER ", 4101, 0, 3625, 0, 4101, 0, 3, " RANK ", 4101, 0, 3616, 0, 4100, 0,
				3, " KICK ", 4101, 0, 3618, 0, 4100, 0, 33, 0, 2112, 0,
				3, "MEMBERS:", 0, 0, 34, 2,
				"next", 0, 33, 2, 33, 1, 32, "set",
				33, 2, 0, 0, 8, "first", 3, ",", 4101, 0,
				"first", 0, 3, " ", 4101, 0, 33, 2, 3613, 0, 4101, 0, 3, " W", 4101, 0, 33, 2, 3614, 0, 4100, 0,
				33, 2, 0, 1, 4000, 0, 34, 2, 6, "next",
				"set", 0, 33, 0, 0, 1, 4000, 0, 2112, 0, 21, 0));
		// the run energy and the weight; then the system update countdown (client ticks, 50 a second)
		data.putFile(SCRIPTS, 0, SOCIAL_STATS_SCRIPT, ChatBoxData.script(2, 1,
				3, "RUN ", 3321, 0, 4100, 0, 3, "%  WEIGHT ", 4101, 0, 3322, 0, 4100, 0, 3, " KG", 4101, 0, 33, 0, 2112, 0,
				3317, 0, 34, 1,
				33, 1, 0, 0, 7, "due",
				3, "NO SYSTEM UPDATE", 6, "set",
				"due", 0, 3, "SYSTEM UPDATE IN ", 33, 1, 0, 50, 4003, 0, 4100, 0, 3, " S", 4101, 0,
				"set", 0, 33, 0, 0, 1, 4000, 0, 2112, 0, 21, 0));
		// the offer slots 0 to 5 that are not empty
		data.putFile(SCRIPTS, 0, SOCIAL_OFFERS_SCRIPT, ChatBoxData.script(3, 1,
				0, 0, 34, 1, 0, 0, 34, 2,
				"next", 0, 33, 1, 0, 6, 32, "set",
				33, 1, 3910, 0, 0, 1, 8, "empty",
				33, 2, 0, 1, 4000, 0, 34, 2,
				"empty", 0, 33, 1, 0, 1, 4000, 0, 34, 1, 6, "next",
				"set", 0, 3, "EXCHANGE OFFERS: ", 33, 2, 4100, 0, 33, 0, 2112, 0, 21, 0));
	}

	/**
	 * A client script of one int argument (the component), ended by a return: instructions are
	 * written by instructions, as in textScript.
	 */
	private static byte[] script(int[][] code, String... strings) {
		Writer out = new Writer();
		out.write(0);
		instructions(out, code, strings);
		out.writeShort(21).writeInt(0);
		out.writeInt(code.length + 1).writeShort(1).writeShort(0).writeShort(1).writeShort(0).write(0).writeShort(0);
		return out.bytes();
	}

	private static void put(UpdateData data, int interfaceId, int component, Writer writer) {
		data.putFile(INTERFACES, interfaceId, component, writer.bytes());
	}

	/**
	 * A component in the old format (Actor.decodeOld), written field by field in its order: the
	 * head here, then the part of its type.
	 */
	private static Writer old(int type, int actionType, int contentType, int x, int y, int width, int height,
			int parent) {
		Writer out = new Writer();
		out.write(type).write(actionType).writeShort(contentType).writeShort(x).writeShort(y).writeShort(width)
				.writeShort(height).write(0).writeShort(parent < 0 ? 65535 : parent).write(0);
		return out;
	}

	/**
	 * A layer in the new format (Actor.decodeNew): sizes and positions in mode 0, no hooks.
	 */
	private static Writer newLayer(int x, int y, int width, int height, int parent) {
		Writer out = newHead(0, x, y, width, height, parent);
		out.writeShort(0).writeShort(0).write(0);
		return out.newTail(null);
	}

	/**
	 * A text in the new format whose open hook and variable hook (triggered by VAR) run script
	 * with the component's id as its argument.
	 */
	private static Writer newText(int x, int y, int width, int height, int parent, int font, int colour, int script) {
		Writer out = newHead(4, x, y, width, height, parent);
		out.writeShort(font).writeString("").write(0).write(0).write(0).write(0).writeInt(colour);
		return out.newTail(new int[] { script, 0x80000003 });
	}

	/**
	 * A model component in the new format: no model (65535), no offsets, its rotation about x and
	 * y (none about z), zoom, no animation, drawn in perspective, its model sizes 0 (the
	 * component's own).
	 */
	private static Writer newModel(int x, int y, int width, int height, int parent, int zoom, int rotationX,
			int rotationY) {
		Writer out = newHead(6, x, y, width, height, parent);
		out.writeShort(65535).writeShort(0).writeShort(0).writeShort(rotationX).writeShort(rotationY).writeShort(0)
				.writeShort(zoom)
				.writeShort(65535).write(0).writeShort(0).writeShort(0).writeShort(0).writeShort(0);
		return out.newTail(null);
	}

	private static Writer newHead(int type, int x, int y, int width, int height, int parent) {
		Writer out = new Writer();
		out.write(0xff).write(type).writeShort(0).writeShort(x).writeShort(y).writeShort(width).writeShort(height)
				.write(0).write(0).write(0).write(0).writeShort(parent < 0 ? 65535 : parent).write(0);
		return out;
	}

	/**
	 * Client script SCRIPT: text (var VAR * 3 + 1 > 10 ? "HIGH " : "LOW ") + that value, set on
	 * the component its argument names. Instructions are [opcode u16][int, or a string for
	 * opcode 3]; the trailer gives their count, the local and argument counts and no switch.
	 */
	/** Writes instructions [opcode u16][int, or the next of strings for opcode 3]. */
	private static void instructions(Writer out, int[][] code, String... strings) {
		int string = 0;
		for (int[] instruction : code) {
			out.writeShort(instruction[0]);
			if (instruction[0] == 3)
				out.writeString(strings[string++]);
			else
				out.writeInt(instruction[1]);
		}
	}

	static byte[] textScript() {
		Writer out = new Writer();
		out.write(0);
		int[][] code = { { 1, VAR }, { 0, 3 }, { 4002, 0 }, { 0, 1 }, { 4000, 0 }, { 34, 1 }, { 33, 1 }, { 0, 10 },
				{ 10, 2 }, { 3 }, { 6, 1 }, { 3 }, { 33, 1 }, { 4106, 0 }, { 37, 2 }, { 33, 0 }, { 2112, 0 }, { 21, 0 } };
		instructions(out, code, "LOW ", "HIGH ");
		out.writeInt(code.length).writeShort(2).writeShort(0).writeShort(1).writeShort(0).write(0).writeShort(0);
		return out.bytes();
	}

	/**
	 * Client script SET_TEXT_SCRIPT: sets the text of the component its int argument names to its
	 * string argument.
	 */
	private static byte[] setTextScript() {
		Writer out = new Writer();
		out.write(0);
		int[][] code = { { 35, 0 }, { 33, 0 }, { 2112, 0 }, { 21, 0 } };
		for (int[] instruction : code)
			out.writeShort(instruction[0]).writeInt(instruction[1]);
		out.writeInt(code.length).writeShort(1).writeShort(1).writeShort(1).writeShort(1).write(0).writeShort(0);
		return out.bytes();
	}

	/** An item definition: model, name, zoom, angles, and stackable for the third item. */
	private static byte[] item(int model, String name) {
		Writer out = new Writer();
		out.write(1).writeShort(model).write(2).writeString(name).write(4).writeShort(2000).write(5).writeShort(300)
				.write(6).writeShort(300);
		if (model == MODEL + 2)
			out.write(11);
		return out.write(0).bytes();
	}

	/**
	 * A cube of 8 vertices and 12 faces in one colour, 64 units on a side (ModelMerger's layout),
	 * its upper four vertices labelled 1 (flag 16), which the frames of ActorData's sequences move.
	 */
	private static byte[] cube(int colour) {
		Writer out = new Writer();
		out.writeShort(8).writeShort(12).write(0).write(16).write(0);
		for (int vertex = 0; vertex < 8; vertex++)
			out.writeShort((vertex & 1) == 0 ? -32 : 32).writeShort((vertex & 2) == 0 ? -32 : 32)
					.writeShort((vertex & 4) == 0 ? -32 : 32);
		int[][] faces = { { 0, 2, 1 }, { 1, 2, 3 }, { 4, 5, 6 }, { 5, 7, 6 }, { 0, 1, 4 }, { 1, 5, 4 }, { 2, 6, 3 },
				{ 3, 6, 7 }, { 0, 4, 2 }, { 2, 4, 6 }, { 1, 3, 5 }, { 3, 7, 5 } };
		for (int[] face : faces)
			out.writeShort(face[0]).writeShort(face[1]).writeShort(face[2]).writeShort(colour);
		for (int vertex = 0; vertex < 8; vertex++)
			out.write((vertex & 2) == 0 ? 1 : 0);
		return out.bytes();
	}

	/** A 32 x 32 sprite: a yellow diamond on a dark square (ArtData's sprite layout). */
	private static byte[] sprite() {
		Writer out = new Writer();
		out.write(0);
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++)
				out.write(Math.abs(x - 16) + Math.abs(y - 16) < 12 ? 2 : 1);
		out.write(0x20).write(0x20).write(0x40).write(0xe0).write(0xc0).write(0x20);
		return out.writeShort(32).writeShort(32).write(2).writeShort(0).writeShort(0).writeShort(32).writeShort(32)
				.writeShort(1).bytes();
	}

	/** Bytes written in the client's orders: big-endian numbers, 0-ended strings. */
	private static final class Writer {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Writer write(int value) {
			out.write(value);
			return this;
		}

		Writer writeShort(int value) {
			UpdateData.writeShort(out, value);
			return this;
		}

		Writer writeInt(int value) {
			UpdateData.writeInt(out, value);
			return this;
		}

		Writer writeString(String text) {
			out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
			return write(0);
		}

		byte[] bytes() {
			return out.toByteArray();
		}

		/** Old format, after the head: value scripts (each ended by opcode 0); none unless called. */
		private boolean scripted;

		Writer scripts(int[]... scripts) {
			// the head ended with a condition count of 0; the script count follows
			scripted = true;
			write(scripts.length);
			for (int[] script : scripts) {
				writeShort(script.length);
				for (int word : script)
					writeShort(word);
			}
			return this;
		}

		private void noScripts() {
			if (!scripted)
				write(0);
			scripted = true;
		}

		Writer layer() {
			noScripts();
			return writeShort(0).write(0);
		}

		/** A layer holding scrollHeight pixels of its children. */
		Writer layer(int scrollHeight) {
			noScripts();
			return writeShort(scrollHeight).write(0);
		}

		Writer rectangle(int colour) {
			noScripts();
			write(1);
			return writeInt(colour).writeInt(colour).writeInt(colour).writeInt(colour);
		}

		Writer text(int font, int align, String text, int colour) {
			noScripts();
			write(align).write(1).write(0).writeShort(font).write(1).writeString(text).writeString("");
			return writeInt(colour).writeInt(colour).writeInt(0xffffff).writeInt(0xffffff);
		}

		/** Action type 2: no title of its own, the spell's name, its option label. */
		Writer spell(String name, String label) {
			return writeString("").writeString(name).write(0).writeString(label);
		}

		Writer tooltip(String tooltip) {
			return writeString(tooltip).write(0);
		}

		/** A tooltip box (type 8): the old format holds nothing of its own for it. */
		Writer box() {
			noScripts();
			return this;
		}

		Writer sprite(int sprite) {
			noScripts();
			return writeInt(sprite).writeInt(sprite);
		}

		Writer model(int model, int zoom, int rotationX, int rotationY) {
			noScripts();
			return writeShort(model).writeShort(model).writeShort(65535).writeShort(65535).writeShort(zoom)
					.writeShort(rotationX).writeShort(rotationY);
		}

		/** An inventory: padding, no slot sprites, its options, then its (empty) spell texts. */
		Writer inventory(int paddingX, int paddingY, String... options) {
			noScripts();
			write(paddingX).write(paddingY);
			for (int slot = 0; slot < 20; slot++)
				write(0);
			for (int index = 0; index < 5; index++)
				writeString(index < options.length ? options[index] : "");
			return writeString("").writeString("").write(0);
		}

		/** New format, after the type's part: no options, no drag, the hooks, the triggers. */
		Writer newTail(int[] hook) {
			writeString("").write(0).write(0).write(0).write(0).writeString("");
			for (int index = 0; index < 19; index++) {
				// open hook (0) and variable hook (5)
				if (hook != null && (index == 0 || index == 5)) {
					write(hook.length);
					for (int argument : hook)
						write(0).writeInt(argument);
				} else
					write(0);
			}
			if (hook != null)
				write(1).writeInt(VAR);
			else
				write(0);
			return write(0).write(0);
		}

		/**
		 * New format, after the type's part, as newTail: hook at the hook indexes given (0 open,
		 * 6 inventory), the inventory hook triggered by CONTAINER.
		 */
		Writer hooks(int[] hook, int... indexes) {
			writeString("").write(0).write(0).write(0).write(0).writeString("");
			boolean inventory = false;
			for (int index = 0; index < 19; index++) {
				boolean hooked = false;
				for (int at : indexes)
					hooked |= at == index;
				inventory |= hooked && index == 6;
				if (hooked) {
					write(hook.length);
					for (int argument : hook)
						write(0).writeInt(argument);
				} else
					write(0);
			}
			write(0);
			if (inventory)
				write(1).writeInt(CONTAINER);
			else
				write(0);
			return write(0);
		}
	}
}
