package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in game server (see GameServer): the interface packets of a session, written
 * in the byte orders the client's handlers read (the bytes of an int numbered from 0, the
 * highest). After the login it opens the tab interface of InterfaceData in the root's container
 * (packet 6) and sends the tab's inventory (104) and its settings (178), variable VAR and the bits variable (250), three
 * skills (239), the carried weight (174), the run energy (205), the exchange offers (33), and runs
 * the client script that sets the tab's title (58) and the text of the tab's tooltip box (99). Of the client's packets it answers the tab's
 * button (180) by opening the sub-interface in the tab (6), the sub-interface's buttons by raising
 * VAR by one (250) and by closing it (167), and an item drag (178) by sending the two slots
 * (159); it logs each button and drag. It opens the interface tree panel too (InterfaceData.PANEL),
 * whose buttons it answers (see treeButton) with the frame again (34), a move of the
 * sub-interface (146), the variable packets 161 and 102 and the item store packets 82 and 104,
 * keeping its copies of what it sent. The tab's SHOW button starts the show round (cycle): a
 * packet of each kind that changes a component, a step every other cycle, each logged; its CAMERA
 * button the camera round (CameraRound). It opens the SOCIAL panel too (InterfaceData.SOCIAL),
 * whose UPDATE button it answers with a system update (139, logged). Its PACKETS button starts
 * the packet round (PacketRound).
 */
final class InterfaceSession {
	private final DataOutputStream out;
	private int varValue = 1;
	/** The inventory as the server keeps it: item id + 1 per slot, 0 for none; and the amounts. */
	private final int[] items = new int[InterfaceData.COLUMNS * InterfaceData.ROWS];
	private final int[] amounts = new int[items.length];
	/** Bits 4 to 7 of it are the variable bit; what the server sent of BITS_VAR. */
	private int bitsValue = 9 << 4;
	/** The component the sub-interface is open in (packet 6, moved by 146), 0 while it is closed. */
	private int subParent;
	private boolean worldMapOpen;
	private boolean storeCleared;
	/** The cycles since the SHOW button started the show round; -1 while none runs. */
	private int showCycle = -1;
	private final CameraRound camera;
	private final PacketRound packets;

	InterfaceSession(DataOutputStream out, int player) {
		this.out = out;
		camera = new CameraRound(out);
		packets = new PacketRound(out, player);
		items[0] = InterfaceData.ITEM_IDS[0] + 1;
		items[1] = InterfaceData.ITEM_IDS[1] + 1;
		items[5] = InterfaceData.ITEM_IDS[2] + 1;
		amounts[0] = 1;
		amounts[1] = 1;
		amounts[5] = 250;
	}

	/** The packets that follow the login: the tab and what it shows. */
	void open(int root) throws IOException {
		synchronized (out) {
			openInterface(root << 16 | InterfaceData.ROOT_CONTAINER, InterfaceData.TAB);
			sendInventory();
			sendTabSettings();
			sendVar(InterfaceData.VAR, varValue);
			sendVar(InterfaceData.BITS_VAR, bitsValue);
			sendSkill(0, 1000, 9);
			sendSkill(1, 50, 1);
			sendSkill(2, 4000, 14);
			out.writeByte(174);
			out.writeShort(12);
			out.writeByte(205);
			out.writeByte(87);
			runScript(InterfaceData.SET_TEXT_SCRIPT, "INVENTORY OF TESTER", InterfaceData.TAB << 16 | InterfaceData.TAB_TITLE);
			for (int slot = 0; slot < 6; slot++)
				sendOffer(slot, slot == 0 ? InterfaceData.ITEM_IDS[2] : -1);
			setText(InterfaceData.TAB << 16 | InterfaceData.TAB_TOOLTIP, "A YELLOW DIAMOND<br>ON A DARK SQUARE");
			openInterface(root << 16 | InterfaceData.PANEL_CONTAINER, InterfaceData.PANEL);
			openInterface(root << 16 | InterfaceData.SOCIAL_CONTAINER, InterfaceData.SOCIAL);
			out.flush();
		}
	}

	/**
	 * Handles a client packet of these interfaces; false for any other. 180 [int
	 * component]; 178 [from slot u16][component int, bytes 2, 3, 0, 1][insert u8][to slot u16
	 * little-endian, low byte + 128].
	 */
	boolean handle(int opcode, byte[] body) throws IOException {
		if (opcode == 180) {
			int component = (body[0] & 0xff) << 24 | (body[1] & 0xff) << 16 | (body[2] & 0xff) << 8 | body[3] & 0xff;
			System.out.println("Button (180): component " + (component >> 16) + ":" + (component & 0xffff));
			synchronized (out) {
				if (component == (InterfaceData.TAB << 16 | InterfaceData.TAB_BUTTON))
					openInterface(subParent = subParent != 0 ? subParent : TAB_SUB_PARENT, InterfaceData.SUB);
				else if (component == (InterfaceData.SUB << 16 | InterfaceData.SUB_BUTTON))
					sendVar(InterfaceData.VAR, ++varValue);
				else if (component == (InterfaceData.SUB << 16 | InterfaceData.SUB_CLOSE))
					closeSub();
				else if (component == (InterfaceData.TAB << 16 | InterfaceData.TAB_SHOW_BUTTON))
					showCycle = 0;
				else if (component == (InterfaceData.TAB << 16 | InterfaceData.TAB_CAMERA_BUTTON))
					camera.start();
				else if (component == (InterfaceData.SOCIAL << 16 | InterfaceData.SOCIAL_UPDATE))
					systemUpdate();
				else if (component == (InterfaceData.TAB << 16 | InterfaceData.TAB_PACKETS_BUTTON))
					packets.start();
				else if (!treeButton(component))
					return false;
				out.flush();
			}
			return true;
		}
		if (opcode == 178) {
			int from = (body[0] & 0xff) << 8 | body[1] & 0xff;
			int component = (body[2] & 0xff) << 8 | body[3] & 0xff | (body[4] & 0xff) << 24 | (body[5] & 0xff) << 16;
			int to = body[7] - 128 & 0xff | (body[8] & 0xff) << 8;
			System.out.println("Item moved (178): component " + (component >> 16) + ":" + (component & 0xffff) + " slot "
					+ from + " -> " + to + (body[6] != 0 ? ", inserted" : ""));
			if (from < items.length && to < items.length) {
				int item = items[from];
				items[from] = items[to];
				items[to] = item;
				int amount = amounts[from];
				amounts[from] = amounts[to];
				amounts[to] = amount;
				synchronized (out) {
					sendSlots(from, to);
					out.flush();
				}
			}
			return true;
		}
		return false;
	}

	private static final int TAB_SUB_PARENT = InterfaceData.TAB << 16 | InterfaceData.TAB_SUB_CONTAINER;
	/**
	 * The settings of the tab's inventory slots that packet 34 sends: options 1 to 5 allowed
	 * (bits 1 to 5, the bit after the option's index, as the client tests them).
	 */
	static final int INVENTORY_SETTINGS = 0x3e;

	/** Packet 167 for the sub-interface where it is open. */
	private void closeSub() throws IOException {
		closeInterface(subParent);
		subParent = 0;
	}

	/**
	 * The buttons of the interface tree panel (InterfaceData.PANEL): FRAME sends the frame again
	 * (34) with the sub-interface open if it was closed, else without it; MOVE moves it between
	 * the tab and the layer over the 3D view (146); RESET resets the temporary variables (161);
	 * UNDO sets the client's variables back to what the server sent (102); CLEAR drops the tab's
	 * item container from the client's item store (82), the next click sends it again (104). The
	 * toggle's click is logged: it changed the client's variable alone. Notes whether the world
	 * map is open, which the frame keeps. False for a button of none of these.
	 */
	private boolean treeButton(int component) throws IOException {
		int root = SceneData.ROOT_INTERFACE;
		if (component == (root << 16 | WorldMapData.BUTTON_COMPONENT))
			worldMapOpen = true;
		if (component == (WorldMapData.WORLD_MAP_INTERFACE << 16 | WorldMapData.CLOSE))
			worldMapOpen = false;
		if (component >>> 16 != InterfaceData.PANEL)
			return false;
		switch (component & 0xffff) {
		case InterfaceData.PANEL_FRAME:
			sendFrame(subParent == 0 ? TAB_SUB_PARENT : 0);
			break;
		case InterfaceData.PANEL_MOVE:
			if (subParent == 0) {
				System.out.println("Move: the sub-interface is not open, nothing sent");
				break;
			}
			int to = subParent == TAB_SUB_PARENT ? root << 16 | InterfaceData.MOVED_CONTAINER : TAB_SUB_PARENT;
			out.writeByte(146);
			writeMedium(out, subParent);
			writeMedium(out, to);
			System.out.println("Sub-interface moved (146): " + name(subParent) + " -> " + name(to));
			subParent = to;
			break;
		case InterfaceData.PANEL_RESET:
			out.writeByte(161);
			varValue = 0;
			bitsValue = 0;
			System.out.println("Temporary variables reset (161): the server's copies now var " + InterfaceData.VAR + " = 0, var "
					+ InterfaceData.BITS_VAR + " = 0, var " + InterfaceData.TOGGLE_VAR + " = 0");
			break;
		case InterfaceData.PANEL_UNDO:
			out.writeByte(102);
			System.out.println("Variables set back (102) to the server's: var " + InterfaceData.VAR + " = " + varValue + ", var "
					+ InterfaceData.BITS_VAR + " = " + bitsValue + ", var " + InterfaceData.TOGGLE_VAR + " = 0");
			break;
		case InterfaceData.PANEL_TOGGLE:
			System.out.println("Toggle: the client flipped var " + InterfaceData.TOGGLE_VAR
					+ " itself; the server's copy stays 0 (UNDO sets it back)");
			break;
		case InterfaceData.PANEL_CLEAR:
			if (storeCleared) {
				sendInventory();
				System.out.println("Inventory (104): container " + InterfaceData.CONTAINER + " sent again");
			} else {
				out.writeByte(82);
				out.writeByte(InterfaceData.CONTAINER);
				out.writeByte(InterfaceData.CONTAINER >> 8);
				System.out.println("Container cleared (82): container " + InterfaceData.CONTAINER + " dropped from the item store");
			}
			storeCleared = !storeCleared;
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Packet 34, the frame again: [root u16][count u16], per open interface [a byte skipped][parent
	 * u24][interface u16][mode u8], then settings ranges to the end: [a byte skipped][component
	 * u24][from slot u16][to slot u16][a byte skipped][settings u24]. The root, the tab, the panel,
	 * the SOCIAL panel, the world map when it is open, and the sub-interface in sub unless that is
	 * 0; one range, the tab inventory's slots; then the inventory's own settings again (178).
	 */
	private void sendFrame(int sub) throws IOException {
		int root = SceneData.ROOT_INTERFACE;
		java.util.List<int[]> open = new java.util.ArrayList<>();
		open.add(new int[] { root << 16 | InterfaceData.ROOT_CONTAINER, InterfaceData.TAB, 1 });
		open.add(new int[] { root << 16 | InterfaceData.PANEL_CONTAINER, InterfaceData.PANEL, 1 });
		open.add(new int[] { root << 16 | InterfaceData.SOCIAL_CONTAINER, InterfaceData.SOCIAL, 1 });
		if (worldMapOpen)
			open.add(new int[] { root << 16 | WorldMapData.CONTAINER, WorldMapData.WORLD_MAP_INTERFACE, 0 });
		if (sub != 0)
			open.add(new int[] { sub, InterfaceData.SUB, 1 });
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(body);
		data.writeShort(root);
		data.writeShort(open.size());
		StringBuilder text = new StringBuilder("Frame (34): root " + root);
		for (int[] entry : open) {
			data.writeByte(0);
			writeMedium(data, entry[0]);
			data.writeShort(entry[1]);
			data.writeByte(entry[2]);
			text.append(", ").append(entry[1]).append(" in ").append(name(entry[0]));
		}
		int inventory = InterfaceData.TAB << 16 | InterfaceData.TAB_INVENTORY;
		data.writeByte(0);
		writeMedium(data, inventory);
		data.writeShort(0);
		data.writeShort(items.length - 1);
		data.writeByte(0);
		writeMedium(data, INVENTORY_SETTINGS);
		out.writeByte(34);
		out.writeShort(body.size());
		body.writeTo(out);
		// 34 replaces every setting: the tab's own (178) again
		sendTabSettings();
		subParent = sub;
		System.out.println(text + "; settings of " + name(inventory) + " slots 0-" + (items.length - 1) + ": 0x"
				+ Integer.toHexString(INVENTORY_SETTINGS));
	}

	private static void writeMedium(DataOutputStream data, int value) throws IOException {
		data.writeByte(value >> 16);
		data.writeShort(value);
	}

	private static String name(int component) {
		return (component >>> 16) + ":" + (component & 0xffff);
	}

	/**
	 * Packet 6: opens interface child in component parent, mode 1 (not modal): [parent int, bytes
	 * 1, 0, 3, 2 of it][mode, 128 - mode][child u16 little-endian].
	 */
	private void openInterface(int parent, int child) throws IOException {
		out.writeByte(6);
		out.writeByte(parent >> 16);
		out.writeByte(parent >>> 24);
		out.writeByte(parent);
		out.writeByte(parent >> 8);
		out.writeByte(128 - 1);
		out.writeByte(child);
		out.writeByte(child >> 8);
	}

	/** The system update's countdown: a minute, in server cycles of 600 ms. */
	private static final int UPDATE_CYCLES = 100;

	/**
	 * The SOCIAL panel's UPDATE button: packet 139, a system update in UPDATE_CYCLES [cycles u16,
	 * low byte + 128], which the client counts down itself (30 of its ticks a cycle).
	 */
	private void systemUpdate() throws IOException {
		out.writeByte(139);
		out.writeByte(UPDATE_CYCLES >> 8);
		out.writeByte(UPDATE_CYCLES + 128);
		System.out.println("System update (139): in " + UPDATE_CYCLES + " cycles, " + UPDATE_CYCLES * 600 / 1000 + " s");
	}

	/** Packet 167: closes the interface open in component parent: [a byte skipped][parent u24]. */
	private void closeInterface(int parent) throws IOException {
		out.writeByte(167);
		out.writeByte(0);
		out.writeByte(parent >> 16);
		out.writeShort(parent);
	}

	/**
	 * Packet 159, some slots of the tab's inventory: [a byte skipped][component u24][container
	 * u16], then per slot [slot, one byte below 128][item id + 1, u16][amount u8, 255 then u24, when
	 * there is an item].
	 */
	private void sendSlots(int... slots) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(body);
		int component = InterfaceData.TAB << 16 | InterfaceData.TAB_INVENTORY;
		data.writeByte(0);
		data.writeByte(component >> 16);
		data.writeShort(component);
		data.writeShort(93);
		for (int slot : slots) {
			data.writeByte(slot);
			data.writeShort(items[slot]);
			if (items[slot] == 0)
				continue;
			if (amounts[slot] < 255) {
				data.writeByte(amounts[slot]);
			} else {
				data.writeByte(255);
				data.writeByte(amounts[slot] >> 16);
				data.writeShort(amounts[slot]);
			}
		}
		out.writeByte(159);
		out.writeShort(body.size());
		body.writeTo(out);
	}

	/**
	 * Packet 58, runs client script: [signature, 0-ended, "s" a string and "i" an int per
	 * argument][the arguments from the last to the first: a string 0-ended, an int u24][script
	 * u24].
	 */
	private void runScript(int script, String text, int value) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes("si\0".getBytes(StandardCharsets.ISO_8859_1));
		body.write(value >> 16);
		body.write(value >> 8);
		body.write(value);
		body.writeBytes((text + "\0").getBytes(StandardCharsets.ISO_8859_1));
		body.write(script >> 16);
		body.write(script >> 8);
		body.write(script);
		out.writeByte(58);
		out.writeShort(body.size());
		body.writeTo(out);
	}

	/**
	 * Packet 33, exchange offer slot: [slot u8][state u8: 0 empty, else status in bits 0 to 2 and
	 * the type in bit 3][item u16][price, amount, amount done, coins spent: ints], 20 bytes in all.
	 * A buy offer of 100 items at 5 coins, 40 of them bought, for item; an empty slot for -1.
	 */
	private void sendOffer(int slot, int item) throws IOException {
		out.writeByte(33);
		out.writeByte(slot);
		out.writeByte(item == -1 ? 0 : 2);
		out.writeShort(item == -1 ? 0 : item);
		out.writeInt(item == -1 ? 0 : 5);
		out.writeInt(item == -1 ? 0 : 100);
		out.writeInt(item == -1 ? 0 : 40);
		out.writeInt(item == -1 ? 0 : 200);
	}

	/**
	 * Packet 104, the whole inventory of the tab: [component u24][container u16][count u16], then
	 * per slot [item id + 1, u16 little-endian, low byte + 128][amount u8, 255 then u24].
	 */
	private void sendInventory() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(body);
		int component = InterfaceData.TAB << 16 | InterfaceData.TAB_INVENTORY;
		data.writeByte(component >> 16);
		data.writeShort(component);
		data.writeShort(93);
		data.writeShort(items.length);
		for (int slot = 0; slot < items.length; slot++) {
			data.writeByte(items[slot] + 128);
			data.writeByte(items[slot] >> 8);
			if (amounts[slot] < 255) {
				data.writeByte(amounts[slot]);
			} else {
				data.writeByte(255);
				data.writeByte(amounts[slot] >> 16);
				data.writeShort(amounts[slot]);
			}
		}
		out.writeByte(104);
		out.writeShort(body.size());
		body.writeTo(out);
	}

	/** Packet 250: [value int, little-endian][var u16 little-endian, low byte + 128]. */
	private void sendVar(int var, int value) throws IOException {
		out.writeByte(250);
		out.writeByte(value);
		out.writeByte(value >> 8);
		out.writeByte(value >> 16);
		out.writeByte(value >>> 24);
		out.writeByte(var + 128);
		out.writeByte(var >> 8);
	}

	/**
	 * Packet 239: [experience int, bytes 2, 3, 0, 1][skill, 128 - skill][level + 128].
	 */
	private void sendSkill(int skill, int experience, int level) throws IOException {
		out.writeByte(239);
		out.writeByte(experience >> 8);
		out.writeByte(experience);
		out.writeByte(experience >>> 24);
		out.writeByte(experience >> 16);
		out.writeByte(128 - skill);
		out.writeByte(level + 128);
	}

	/**
	 * The server's cycle (GameServer.runCycles, holding out): the packet round's step
	 * (PacketRound.cycle); while the show round runs, its step
	 * every other cycle, each logged. The tab's title gets a text (99) and a colour (248), the
	 * inventory is cleared (96) and sent again (104), the scroll layer hidden and shown (19), the
	 * sprite moved (64), the scroll layer scrolled (197); the old-format model component gets
	 * another model (67), rotation and zoom (76), an item (168, its amount the zoom's divisor), a
	 * spin (202) and its end, then the labelled cube with the rising animation (225); the
	 * new-format model component the creature's head (124) and the player's head (126), the one
	 * under the OPEN button a stack of items (168). The camera round and the packet round take their
	 * steps first.
	 */
	void cycle() throws IOException {
		camera.cycle();
		packets.cycle();
		if (showCycle < 0 || showCycle++ % 2 != 0)
			return;
		int tab = InterfaceData.TAB << 16;
		int title = tab | InterfaceData.TAB_TITLE, sprite = tab | InterfaceData.TAB_SPRITE;
		int layer = tab | InterfaceData.TAB_SCROLL;
		int model = tab | InterfaceData.TAB_MODEL, newModel = tab | InterfaceData.TAB_NEW_MODEL;
		switch (showCycle / 2) {
		case 0:
			setText(title, "TEXT SET BY THE SERVER");
			break;
		case 1:
			setColour(title, 0 << 10 | 31 << 5 | 8);
			break;
		case 2:
			clearItems(tab | InterfaceData.TAB_INVENTORY);
			break;
		case 3:
			sendInventory();
			System.out.println("Component packet 104: inventory of " + name(tab | InterfaceData.TAB_INVENTORY) + " sent again");
			break;
		case 4:
			setHidden(layer, true);
			break;
		case 5:
			setHidden(layer, false);
			break;
		case 6:
			move(sprite, 320, 62);
			break;
		case 7:
			scroll(layer, InterfaceData.SCROLL_CONTENT - InterfaceData.SCROLL_HEIGHT);
			break;
		case 8:
			setModel(model, InterfaceData.MODEL + 1);
			break;
		case 9:
			rotate(model, 400, 1024, 600);
			break;
		case 10:
			setItem(model, InterfaceData.ITEM_IDS[2], 100);
			break;
		case 11:
			spin(model, 0, 16);
			break;
		case 12:
			spin(model, 0, 0);
			setModel(model, InterfaceData.MODEL);
			break;
		case 13:
			animate(model, ActorData.RISE);
			break;
		case 14:
			npcHead(newModel, ActorData.CREATURE);
			break;
		case 15:
			playerHead(newModel);
			break;
		case 16:
			setItem(tab | InterfaceData.TAB_NEW_ITEM, InterfaceData.ITEM_IDS[2], 5);
			break;
		default:
			showCycle = -1;
		}
	}

	/** Packet 99, a text: [component int, little-endian][text, 0-ended]. */
	private void setText(int component, String text) throws IOException {
		byte[] bytes = (text + "\0").getBytes(StandardCharsets.ISO_8859_1);
		out.writeByte(99);
		out.writeShort(4 + bytes.length);
		writeLittleEndian(component);
		out.write(bytes);
		System.out.println("Component packet 99: text of " + name(component) + " \"" + text + "\"");
	}

	/** Packet 248, a colour: [component int, little-endian][colour u16: red, green, blue, 5 bits each]. */
	private void setColour(int component, int colour) throws IOException {
		out.writeByte(248);
		writeLittleEndian(component);
		out.writeShort(colour);
		System.out.println("Component packet 248: colour of " + name(component) + " " + Integer.toHexString(colour));
	}

	/** Packet 96, the items cleared: [a byte skipped][component u24]. */
	private void clearItems(int component) throws IOException {
		out.writeByte(96);
		out.writeByte(0);
		out.writeByte(component >> 16);
		out.writeShort(component);
		System.out.println("Component packet 96: items of " + name(component) + " cleared");
	}

	/** Packet 19, hidden or shown: [component int, bytes 1, 0, 3, 2 of it][1 hidden, 0 shown]. */
	private void setHidden(int component, boolean hidden) throws IOException {
		out.writeByte(19);
		writeSwapped(component);
		out.writeByte(hidden ? 1 : 0);
		System.out.println("Component packet 19: " + name(component) + (hidden ? " hidden" : " shown"));
	}

	/** Packet 64, the position: [x s16][component u24][y s16]. */
	private void move(int component, int x, int y) throws IOException {
		out.writeByte(64);
		out.writeShort(x);
		out.writeByte(component >> 16);
		out.writeShort(component);
		out.writeShort(y);
		System.out.println("Component packet 64: " + name(component) + " moved to " + x + ", " + y);
	}

	/** Packet 197, the scroll position: [scroll u16 little-endian][component int, little-endian]. */
	private void scroll(int component, int scroll) throws IOException {
		out.writeByte(197);
		out.writeByte(scroll);
		out.writeByte(scroll >> 8);
		writeLittleEndian(component);
		System.out.println("Component packet 197: " + name(component) + " scrolled to " + scroll);
	}

	/** Packet 67, a model: [model u16 little-endian, low byte + 128][component int, little-endian]. */
	private void setModel(int component, int model) throws IOException {
		out.writeByte(67);
		out.writeByte(model + 128);
		out.writeByte(model >> 8);
		writeLittleEndian(component);
		System.out.println("Component packet 67: model of " + name(component) + " " + model);
	}

	/**
	 * Packet 76, rotation and zoom: [rotation x u16][component int][zoom u16][rotation y u16], all
	 * little-endian.
	 */
	private void rotate(int component, int rotationX, int rotationY, int zoom) throws IOException {
		out.writeByte(76);
		out.writeByte(rotationX);
		out.writeByte(rotationX >> 8);
		writeLittleEndian(component);
		out.writeByte(zoom);
		out.writeByte(zoom >> 8);
		out.writeByte(rotationY);
		out.writeByte(rotationY >> 8);
		System.out.println("Component packet 76: " + name(component) + " rotation " + rotationX + ", " + rotationY + ", zoom "
				+ zoom);
	}

	/**
	 * Packet 168, an item: [item u16 little-endian][amount int, little-endian][a byte
	 * skipped][component u24]. An old-format component divides its item's zoom by the amount, so it
	 * gets one above 0.
	 */
	private void setItem(int component, int item, int amount) throws IOException {
		out.writeByte(168);
		out.writeByte(item);
		out.writeByte(item >> 8);
		writeLittleEndian(amount);
		out.writeByte(0);
		out.writeByte(component >> 16);
		out.writeShort(component);
		System.out.println("Component packet 168: " + name(component) + " shows item " + item + ", amount " + amount);
	}

	/**
	 * Packet 202, the spin: [y speed u16 little-endian][x speed u16, low byte + 128][component
	 * int, bytes 2, 3, 0, 1 of it]; speeds in rotation units a client tick, y signed.
	 */
	private void spin(int component, int speedX, int speedY) throws IOException {
		out.writeByte(202);
		out.writeByte(speedY);
		out.writeByte(speedY >> 8);
		out.writeByte(speedX >> 8);
		out.writeByte(speedX + 128);
		writeAlt(component);
		System.out.println("Component packet 202: " + name(component) + " spins " + speedX + ", " + speedY);
	}

	/** Packet 225, an animation: [a byte skipped][component u24][128 - sequence]. */
	private void animate(int component, int sequence) throws IOException {
		out.writeByte(225);
		out.writeByte(0);
		out.writeByte(component >> 16);
		out.writeShort(component);
		out.writeByte(128 - sequence);
		System.out.println("Component packet 225: " + name(component) + " animated by sequence " + sequence);
	}

	/**
	 * Packet 124, an NPC's head: [NPC u16 little-endian, low byte + 128][component int, bytes 2,
	 * 3, 0, 1 of it].
	 */
	private void npcHead(int component, int npc) throws IOException {
		out.writeByte(124);
		out.writeByte(npc + 128);
		out.writeByte(npc >> 8);
		writeAlt(component);
		System.out.println("Component packet 124: " + name(component) + " shows the head of NPC " + npc);
	}

	/** Packet 126, the player's head (from the looks the player update sent): [component int, bytes 1, 0, 3, 2]. */
	private void playerHead(int component) throws IOException {
		out.writeByte(126);
		writeSwapped(component);
		System.out.println("Component packet 126: " + name(component) + " shows the player's head");
	}

	private void writeLittleEndian(int value) throws IOException {
		out.writeByte(value);
		out.writeByte(value >> 8);
		out.writeByte(value >> 16);
		out.writeByte(value >>> 24);
	}

	/** An int as bytes 1, 0, 3, 2 of it (the highest numbered 0). */
	private void writeSwapped(int value) throws IOException {
		out.writeByte(value >> 16);
		out.writeByte(value >>> 24);
		out.writeByte(value);
		out.writeByte(value >> 8);
	}

	/** An int as bytes 2, 3, 0, 1 of it. */
	private void writeAlt(int value) throws IOException {
		out.writeByte(value >> 8);
		out.writeByte(value);
		out.writeByte(value >>> 24);
		out.writeByte(value >> 16);
	}

	/**
	 * The inventory's settings (packet 178): bit 22, its items may be operated on and used on
	 * (UITable.hasFlag); bit 23, they can be selected with Use (Selection.isFlagSet).
	 */
	private static final int USE_SETTINGS = 1 << 22 | 1 << 23;
	/**
	 * The spell's settings: its target mask in bits 11 to 16 (Sprites.getTargetMask), ground items 0x1,
	 * NPCs 0x2, locs 0x4, players 0x8 and items in interfaces 0x10.
	 */
	private static final int SPELL_SETTINGS = 0x1f << 11;

	/** The settings of the tab's own components (178): the inventory's and the spell's. */
	private void sendTabSettings() throws IOException {
		sendSettings(InterfaceData.TAB << 16 | InterfaceData.TAB_INVENTORY, -1, -1, USE_SETTINGS);
		sendSettings(InterfaceData.TAB << 16 | InterfaceData.TAB_SPELL, -1, -1, SPELL_SETTINGS);
	}

	/**
	 * Packet 178, the settings of the slots from to to of a component (-1, 65535 on the wire, for
	 * the component itself): [component int, bytes 1, 0, 3, 2 of it][settings u24][from u16
	 * little-endian, low byte + 128][to u16 little-endian].
	 */
	private void sendSettings(int component, int from, int to, int settings) throws IOException {
		out.writeByte(178);
		writeSwapped(component);
		out.writeByte(settings >> 16);
		out.writeShort(settings);
		out.writeByte(from + 128);
		out.writeByte(from >> 8);
		out.writeByte(to);
		out.writeByte(to >> 8);
	}
}
