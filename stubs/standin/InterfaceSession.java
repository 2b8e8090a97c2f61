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
 * the client script that sets the tab's title (58). Of the client's packets it answers the tab's
 * button (180) by opening the sub-interface in the tab (6), the sub-interface's buttons by raising
 * VAR by one (250) and by closing it (167), and an item drag (178) by sending the two slots
 * (159); it logs each button and drag.
 */
final class InterfaceSession {
	private final DataOutputStream out;
	private int varValue = 1;
	/** The inventory as the server keeps it: item id + 1 per slot, 0 for none; and the amounts. */
	private final int[] items = new int[InterfaceData.COLUMNS * InterfaceData.ROWS];
	private final int[] amounts = new int[items.length];

	InterfaceSession(DataOutputStream out) {
		this.out = out;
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
			sendSettings(InterfaceData.TAB << 16 | InterfaceData.TAB_INVENTORY, -1, -1, USE_SETTINGS);
			sendVar(InterfaceData.VAR, varValue);
			sendVar(InterfaceData.BITS_VAR, 9 << 4);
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
					openInterface(InterfaceData.TAB << 16 | InterfaceData.TAB_SUB_CONTAINER, InterfaceData.SUB);
				else if (component == (InterfaceData.SUB << 16 | InterfaceData.SUB_BUTTON))
					sendVar(InterfaceData.VAR, ++varValue);
				else if (component == (InterfaceData.SUB << 16 | InterfaceData.SUB_CLOSE))
					closeInterface(InterfaceData.TAB << 16 | InterfaceData.TAB_SUB_CONTAINER);
				else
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
	 * The inventory's settings (packet 178): bit 22, its items may be operated on and used on
	 * (UITable.hasFlag); bit 23, they can be selected with Use (Selection.isFlagSet).
	 */
	private static final int USE_SETTINGS = 1 << 22 | 1 << 23;

	/**
	 * Packet 178, the settings of the slots from to to of a component (-1, 65535 on the wire, for
	 * the component itself): [component int, bytes 1, 0, 3, 2 of it][settings u24][from u16
	 * little-endian, low byte + 128][to u16 little-endian].
	 */
	private void sendSettings(int component, int from, int to, int settings) throws IOException {
		out.writeByte(178);
		out.writeByte(component >> 16);
		out.writeByte(component >>> 24);
		out.writeByte(component);
		out.writeByte(component >> 8);
		out.writeByte(settings >> 16);
		out.writeShort(settings);
		out.writeByte(from + 128);
		out.writeByte(from >> 8);
		out.writeByte(to);
		out.writeByte(to >> 8);
	}
}
