package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in game server (see GameServer): the world one logged-in player sees, kept
 * for the session, and its updates, which the server's cycle writes each 600 ms: the NPC update
 * (packet 87) and the player update (packet 88, its layout in the README). The world holds the
 * local player, standing; one other player (index 2046) walking a loop of twelve tiles near it;
 * two NPCs (indexes 1 and 2): a creature that bobs (its stand sequence) and turns to face the
 * other player, and a statue. Now and then, by the cycle count, a hit with its health bar, an
 * overhead text or a spot animation falls on one of them, and the other player says one of its
 * LINES in public chat; the local player's public chat (say) comes back in the next update. Looks
 * are ActorData's.
 */
final class World {
	static final int OTHER = 2046;
	/** The loop: four steps in each of the directions east (4), north (1), west (3), south (6). */
	private static final int[] LOOP = { 4, 4, 4, 1, 1, 1, 3, 3, 3, 6, 6, 6 };
	/** Mask flags of both updates, in the order their blocks are written. */
	private static final int HIT = 0x1, TEXT = 0x10, LOOKS = 0x4, FACE = 0x40, GRAPHIC = 0x80, ANIMATION = 0x8;
	/** What the other player says, one line every 20 cycles (12 s). */
	private static final String[] LINES = { "Nice day for a walk.", "Anyone seen my hat?", "Round and round I go." };

	private final String name;
	private int cycle;
	/** The local player's public chat for the next update, as its packet 104 came, or null. */
	private byte[] said;

	World(String name) {
		this.name = name;
	}

	/**
	 * After the login, the right-click options on other players (packet 247: the option's text,
	 * 0-ended, its slot 1 to 8 as 128 minus it, then 128 plus its priority, 1 the plain one):
	 * Follow on slot 1, Trade with on slot 2.
	 */
	static void writePlayerOptions(DataOutputStream out) throws IOException {
		String[] options = { "Follow", "Trade with" };
		for (int slot = 1; slot <= options.length; slot++) {
			byte[] text = options[slot - 1].getBytes(StandardCharsets.ISO_8859_1);
			out.writeByte(247);
			out.writeByte(text.length + 3);
			out.write(text);
			out.writeByte(0);
			out.writeByte(128 - slot);
			out.writeByte(128 + 1);
		}
	}

	/**
	 * The local player's public chat (the body of the client's packet 104: colour, effect and the
	 * text in the chat codec), sent back as its chat block in the next player update.
	 */
	void say(byte[] chat) {
		said = chat;
	}

	/** One cycle: the NPC update, then the player update. */
	void writeUpdates(DataOutputStream out) throws IOException {
		write(out, 87, npcUpdate());
		write(out, 88, playerUpdate());
		cycle++;
	}

	private static void write(DataOutputStream out, int opcode, byte[] packet) throws IOException {
		out.writeByte(opcode);
		out.writeShort(packet.length);
		out.write(packet);
	}

	/**
	 * The NPCs come into view on the first cycle (index, offsets from the local player, the
	 * definition id), the creature with the entity it faces; after that each stays, with a mask
	 * block when one falls on it. The list of NPCs coming into view always ends with 32767.
	 */
	private byte[] npcUpdate() {
		Bits bits = new Bits();
		ByteArrayOutputStream masks = new ByteArrayOutputStream();
		int creature = (cycle == 0 ? FACE : cycle % 5 == 2 ? TEXT : 0) | (cycle % 7 == 4 ? ANIMATION : 0);
		int statue = (cycle % 4 == 1 ? HIT : 0) | (cycle % 6 == 3 ? GRAPHIC : 0);
		if (cycle == 0) {
			bits.put(8, 0);
			add(bits, 1, -2, 3, creature != 0);
			bits.put(14, ActorData.CREATURE);
			add(bits, 2, 1, 5, statue != 0);
			bits.put(14, ActorData.STATUE);
		} else {
			bits.put(8, 2);
			stay(bits, creature != 0);
			stay(bits, statue != 0);
		}
		bits.put(15, 32767);
		mask(masks, creature, 0, "Grr", 32768 + OTHER);
		mask(masks, statue, 0, null, -1);
		return bits.then(masks);
	}

	/**
	 * The local player's record (a mask block only: its looks on the first cycle, its public chat
	 * when it said something); the other player coming into view on the first cycle, then one step
	 * of its loop a cycle. The list of players coming into view always ends with 2047. A player's
	 * TEXT block is its public chat (see chat).
	 */
	private byte[] playerUpdate() {
		Bits bits = new Bits();
		ByteArrayOutputStream masks = new ByteArrayOutputStream();
		int local = (cycle == 0 ? LOOKS : 0) | (said != null ? TEXT : 0);
		int other = (cycle == 0 ? LOOKS : 0) | (cycle % 4 == 3 ? HIT : 0) | (cycle % 6 == 0 ? GRAPHIC : 0)
				| (cycle % 20 == 4 ? TEXT : 0);
		bits.put(1, local != 0 ? 1 : 0);
		if (local != 0)
			bits.put(2, 0);
		if (cycle == 0) {
			bits.put(8, 0);
			bits.put(11, OTHER);
			bits.put(5, -2 & 31);
			bits.put(5, 2);
			bits.put(1, 1);
			bits.put(1, 1);
		} else {
			// Kind 1, one step, in the direction of the loop's next step.
			bits.put(8, 1);
			bits.put(1, 1);
			bits.put(2, 1);
			bits.put(3, LOOP[(cycle - 1) % LOOP.length]);
			bits.put(1, other != 0 ? 1 : 0);
		}
		bits.put(11, 2047);
		mask(masks, local, 0, said, -1);
		mask(masks, other, 1, chat(LINES[cycle / 20 % LINES.length]), -1);
		said = null;
		return bits.then(masks);
	}

	/** An NPC coming into view: index, dy and dx from the local player, the path cleared. */
	private static void add(Bits bits, int index, int dx, int dy, boolean masked) {
		bits.put(15, index);
		bits.put(5, dy & 31);
		bits.put(5, dx & 31);
		bits.put(1, 1);
		bits.put(1, masked ? 1 : 0);
	}

	/** An entity in view that stays where it is: kind 0 (a mask block) when it has one. */
	private static void stay(Bits bits, boolean masked) {
		bits.put(1, masked ? 1 : 0);
		if (masked)
			bits.put(2, 0);
	}

	/** A player's public chat block: colour and effect 0 (yellow, plain), the text in the chat codec. */
	private static byte[] chat(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0);
		out.writeBytes(ChatData.encode(text));
		return out.toByteArray();
	}

	/**
	 * A mask block of the given flags, in the encodings the client reads: the hit (type u16 with
	 * its low byte + 128, damage and health bar width negated), the text (an NPC's 0-ended, a
	 * player's its chat block), the looks of player
	 * colour set colours (a length byte, then the block), the entity faced (u16), the spot
	 * animation (id as the hit type, then delay and height in an int).
	 */
	private void mask(ByteArrayOutputStream out, int flags, int colours, Object text, int faced) {
		if (flags == 0)
			return;
		out.write(flags);
		if ((flags & HIT) != 0) {
			out.write(1 >> 8);
			out.write(1 + 128);
			out.write(-(1 + cycle % 9));
			out.write(-(30 - cycle % 30));
		}
		if ((flags & TEXT) != 0 && text instanceof byte[]) {
			out.writeBytes((byte[]) text);
		} else if ((flags & TEXT) != 0) {
			out.writeBytes(((String) text).getBytes(StandardCharsets.ISO_8859_1));
			out.write(0);
		}
		if ((flags & LOOKS) != 0) {
			byte[] looks = looks(colours == 0 ? name : "Wanderer", colours);
			out.write(looks.length);
			out.writeBytes(looks);
		}
		if ((flags & FACE) != 0)
			UpdateData.writeShort(out, faced);
		if ((flags & GRAPHIC) != 0) {
			out.write(ActorData.SPARK >> 8);
			out.write(ActorData.SPARK + 128);
			UpdateData.writeInt(out, 0);
		}
		if ((flags & ANIMATION) != 0) {
			UpdateData.writeShort(out, ActorData.BOB);
			out.write(0);
		}
	}

	/**
	 * The appearance block: male, no head or skull icon; the hat (item), the torso and the legs
	 * (kits) in slots 0, 4 and 7; each colour slot at index colours; drawn as no NPC; the walk
	 * sequence for walking and turning, none for standing; the name and combat level 3.
	 */
	private static byte[] looks(String name, int colours) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(-1);
		out.write(-1);
		int[] slots = new int[12];
		slots[0] = 0x4000 | ActorData.HAT;
		slots[4] = 0x8000 | ActorData.TORSO_KIT;
		slots[7] = 0x8000 | ActorData.LEGS_KIT;
		for (int slot : slots)
			UpdateData.writeShort(out, slot);
		for (int i = 0; i < 5; i++)
			out.write(colours);
		UpdateData.writeShort(out, 65535);
		UpdateData.writeShort(out, 65535);
		for (int animation = 0; animation < 8; animation++)
			UpdateData.writeShort(out, animation < 4 ? ActorData.WALK : 65535);
		out.writeBytes(name.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
		out.write(3);
		return out.toByteArray();
	}

	/** The bit part of an update, most significant bit first, then its byte part. */
	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current;
		private int count;

		void put(int width, int value) {
			for (int bit = width - 1; bit >= 0; bit--) {
				current = current << 1 | value >> bit & 1;
				if (++count == 8) {
					out.write(current);
					current = 0;
					count = 0;
				}
			}
		}

		byte[] then(ByteArrayOutputStream bytes) {
			if (count > 0)
				put(8 - count, 0);
			out.writeBytes(bytes.toByteArray());
			return out.toByteArray();
		}
	}
}
