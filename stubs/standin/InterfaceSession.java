package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in game server (see GameServer): the interface packets of a session, written
 * in the byte orders the client's handlers read (the bytes of an int numbered from 0, the
 * highest). After the login it opens the tab interface of InterfaceData in the root's container
 * (packet 6) and sends the tab's inventory (104), variable VAR and the bits variable (250), three
 * skills (239) and the carried weight (174). Of the client's packets it answers the tab's button
 * (180) by opening the sub-interface in the tab (6), the sub-interface's button by raising VAR by
 * one (250), and logs each button and item drag (178).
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

	/** The root interface id itself (packet 222, mode 0), for a server that does not send one. */
	void sendRoot(int root) throws IOException {
		synchronized (out) {
			out.writeByte(222);
			out.writeShort(root);
			out.writeByte(128);
			out.flush();
		}
	}

	/** The packets that follow the login: the tab and what it shows. */
	void open(int root) throws IOException {
		synchronized (out) {
			openInterface(root << 16 | InterfaceData.ROOT_CONTAINER, InterfaceData.TAB);
			sendInventory();
			sendVar(InterfaceData.VAR, varValue);
			sendVar(InterfaceData.BITS_VAR, 9 << 4);
			sendSkill(0, 1000, 9);
			sendSkill(1, 50, 1);
			sendSkill(2, 4000, 14);
			out.writeByte(174);
			out.writeShort(12);
			out.flush();
		}
	}

	/**
	 * Handles a client packet of this job; false when the opcode is not one of them. 180 [int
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
}
