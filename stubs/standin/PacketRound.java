package standin;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in game server (see GameServer) and of its update data (fill): the packet
 * round, which the tab's PACKETS button (InterfaceData.TAB_PACKETS_BUTTON, packet 180) starts in
 * InterfaceSession. Every other cycle (1.2 s) it sends one of the game packets the client reads
 * and nothing else sends, each logged in words: a spot animation (112) on the player, on the
 * creature and on a tile; the creature's animation (103); the players and NPCs stop facing their
 * targets (221); the root interface's open hooks run again (148); a pillar put beside the pen at
 * an absolute tile (229); then zone packets, each after its zone base (233): on the crate's tile
 * a stack that another player does not see (74), the crate's amount changed (60), the stack
 * taken away (24); the box in the pen animated (134); a spot animation on a tile (188); an area
 * sound (198); a wall of the pen changed for a time (238), then after a delay (214); last the
 * wall and the crate's amount set back (214, 60). Tiles are scene tiles of the region
 * GameServer.region sends, positions in a zone x << 4 | y.
 */
final class PacketRound {
	/**
	 * The crate's pile (item PILE, its model PILE_MODEL), which item ZoneData.ITEM shows from
	 * PILE_AMOUNT on; the wall the pen's wall changes to (loc WALL, its model WALL_MODEL).
	 */
	static final int PILE = 37;
	static final int PILE_AMOUNT = 5;
	static final int WALL = 37;
	private static final int PILE_MODEL = 370;
	private static final int WALL_MODEL = 371;
	/**
	 * The area sound (198) and its loops: a sine of AREA_HZ Hz, 300 ms, its loop the whole of it,
	 * so that its loops are heard (an effect without a loop plays once, whatever the count); an
	 * effect of its own, not among the ones GameServer plays in turn.
	 */
	static final int AREA_SOUND = 37;
	private static final int AREA_HZ = 990, AREA_LOOPS = 4;
	/** The scene's base tile: the region packet centres the scene on chunk REGION * 8 + 4 (GameServer.region). */
	private static final int BASE_X = (SceneData.REGION_X * 8 + 4 - 6) * 8;
	private static final int BASE_Y = (SceneData.REGION_Y * 8 + 4 - 6) * 8;
	/**
	 * The scene tiles: the spot animations', the pillar's, the crate's, the box's and a wall's of
	 * the pen's west side.
	 */
	private static final int[] SPOT_TILE = { 51, 53 }, ZONE_SPOT_TILE = { 53, 52 }, PILLAR = { 55, 57 }, CRATE = { 54, 50 },
			BOX = { 57, 57 }, PEN_WALL = { 56, 56 };
	/** The delay of the wall's change (214) and the time it stays changed (238), in client ticks of 20 ms. */
	private static final int WALL_DELAY = 50, WALL_TIME = 100;

	private final DataOutputStream out;
	/** The player's index, which the login reply gave. */
	private final int player;
	/** The cycles since the round started; -1 while none runs. */
	private int cycle = -1;

	PacketRound(DataOutputStream out, int player) {
		this.out = out;
		this.player = player;
	}

	/**
	 * The data the round needs, in the layouts of ZoneData and SceneData: the pile, an item
	 * ([1][model u16], stackable [11]), and the wall, a loc ([1][count]([model u16][shape u8]), a
	 * straight wall); their models (archive 7) and the area sound (archive 4, SoundData's layout).
	 */
	static void fill(UpdateData data) {
		data.putFile(19, PILE >>> 8, PILE & 0xff, SceneData.named(new byte[] { 1, (byte) (PILE_MODEL >> 8), (byte) PILE_MODEL, 11 },
				"Crate"));
		data.putFile(16, 0, WALL, SceneData.named(new byte[] { 1, 1, (byte) (WALL_MODEL >> 8), (byte) WALL_MODEL, 0 }, "Wall",
				"Push"));
		// HSL colours: a pile of crates, wider and three times as high as the crate; a red slab
		// where the wall's grey one stood
		data.putFile(7, PILE_MODEL, 0, ZoneData.box(-48, 48, -120, 0, -48, 48, 8 << 10 | 7 << 7 | 50, 8 << 10 | 7 << 7 | 90));
		data.putFile(7, WALL_MODEL, 0, ZoneData.box(-64, -48, -192, 0, -64, 64, 0 << 10 | 6 << 7 | 45, 0 << 10 | 6 << 7 | 70));
		data.putFile(SoundData.SOUNDS, AREA_SOUND, 0, SoundData.effect(new int[][] { { 2, AREA_HZ, AREA_HZ, 255, 300, 0 } }, 0, 300));
	}

	/**
	 * A box of ZoneData.box, its upper four vertices labelled 1 (ModelMerger's flag 16 and a label
	 * byte per vertex), which the frames of ActorData's sequences move.
	 */
	static byte[] labelled(byte[] box) {
		byte[] model = java.util.Arrays.copyOf(box, box.length + 8);
		model[5] = 16;
		for (int vertex = 0; vertex < 8; vertex++)
			model[box.length + vertex] = (byte) ((vertex & 2) == 0 ? 1 : 0);
		return model;
	}

	void start() {
		cycle = 0;
	}

	/** The server's cycle (InterfaceSession.cycle, holding out): the round's step every other cycle. */
	void cycle() throws IOException {
		if (cycle < 0 || cycle++ % 2 != 0)
			return;
		switch (cycle / 2) {
		case 0:
			spot(1 << 28 | player, 0, "the player (index " + player + ")");
			break;
		case 1:
			// over the creature's head, as its body would hide it
			spot(1 << 29 | ActorData.CREATURE, 170, "the creature (NPC " + ActorData.CREATURE + ")");
			break;
		case 2:
			spot(1 << 30 | (BASE_Y + SPOT_TILE[1]) << 14 | BASE_X + SPOT_TILE[0], 0, "the tile " + tile(SPOT_TILE));
			break;
		case 3:
			// [delay + 128][sequence u16, low byte + 128][NPC u16 little-endian]
			out.writeByte(103);
			out.writeByte(128);
			out.writeByte(ActorData.RISE >> 8);
			out.writeByte(ActorData.RISE + 128);
			out.writeByte(ActorData.CREATURE);
			out.writeByte(ActorData.CREATURE >> 8);
			log(103, "the creature (NPC " + ActorData.CREATURE + ") animated by sequence " + ActorData.RISE);
			break;
		case 4:
			out.writeByte(221);
			log(221, "every player and NPC stops facing its target");
			break;
		case 5:
			out.writeByte(148);
			log(148, "the root interface's open hooks run again");
			break;
		case 6:
			// [loc u16 little-endian][level << 28 | y << 14 | x, little-endian][shape << 2 | rotation, + 128]
			int position = (BASE_Y + PILLAR[1]) << 14 | BASE_X + PILLAR[0];
			out.writeByte(229);
			out.writeByte(ZoneData.LOC);
			out.writeByte(ZoneData.LOC >> 8);
			for (int shift = 0; shift < 32; shift += 8)
				out.writeByte(position >> shift);
			out.writeByte((10 << 2) + 128);
			log(229, "pillar (loc " + ZoneData.LOC + ") put on " + tile(PILLAR));
			break;
		case 7:
			zone(74, CRATE, -1);
			out.writeShort(InterfaceData.ITEM_IDS[2]);
			out.writeShort(3);
			out.writeShort(World.OTHER);
			log(74, "3 of item " + InterfaceData.ITEM_IDS[2] + " on the crate's tile " + tile(CRATE) + ", not for player "
					+ World.OTHER);
			break;
		case 8:
			crateAmount(1, PILE_AMOUNT);
			break;
		case 9:
			zone(24, CRATE, -1);
			out.writeShort(InterfaceData.ITEM_IDS[2]);
			log(24, "item " + InterfaceData.ITEM_IDS[2] + " taken from the crate's tile " + tile(CRATE));
			break;
		case 10:
			zone(134, BOX, 10 << 2);
			out.writeShort(ActorData.RISE);
			log(134, "the box on " + tile(BOX) + " animated by sequence " + ActorData.RISE);
			break;
		case 11:
			// [graphic u16][height u8][delay u16]
			zone(188, ZONE_SPOT_TILE, -1);
			out.writeShort(ActorData.SPARK);
			out.writeByte(0);
			out.writeShort(0);
			log(188, "spot animation " + ActorData.SPARK + " on the tile " + tile(ZONE_SPOT_TILE));
			break;
		case 12:
			// [effect u16][range in tiles << 4 | loops][delay]: heard within 6 tiles
			zone(198, CRATE, -1);
			out.writeShort(AREA_SOUND);
			out.writeByte(6 << 4 | AREA_LOOPS);
			out.writeByte(0);
			log(198, "sound effect " + AREA_SOUND + " (" + AREA_HZ + " Hz) played " + AREA_LOOPS + " times at " + tile(CRATE)
					+ ", heard within 6 tiles");
			break;
		case 13:
			changeWall(238, WALL, WALL_TIME);
			break;
		case 14:
		case 16:
			// no packet: the wall changes back (238), or once the delay is over (214)
			break;
		case 15:
			changeWall(214, WALL, WALL_DELAY);
			break;
		case 17:
			changeWall(214, SceneData.WALL, 0);
			crateAmount(PILE_AMOUNT, 1);
			break;
		default:
			cycle = -1;
		}
	}

	/**
	 * Packet 112, spot animation ActorData.SPARK height units over target (bit 28 a player, 29 an
	 * NPC, the index below; bit 30 a tile, level << 28 | y << 14 | x): [graphic u16
	 * little-endian][delay u16][target int, bytes 1, 0, 3, 2 of it][height u16 little-endian].
	 */
	private void spot(int target, int height, String what) throws IOException {
		out.writeByte(112);
		out.writeByte(ActorData.SPARK);
		out.writeByte(ActorData.SPARK >> 8);
		out.writeShort(0);
		out.writeByte(target >> 16);
		out.writeByte(target >>> 24);
		out.writeByte(target);
		out.writeByte(target >> 8);
		out.writeByte(height);
		out.writeByte(height >> 8);
		log(112, "spot animation " + ActorData.SPARK + " on " + what + (height == 0 ? "" : ", " + height + " units up"));
	}

	/** Zone packet 60: the crate's stack of amount from becomes one of amount to. */
	private void crateAmount(int from, int to) throws IOException {
		zone(60, CRATE, -1);
		out.writeShort(ZoneData.ITEM);
		out.writeShort(from);
		out.writeShort(to);
		log(60, "the crate (item " + ZoneData.ITEM + ") on " + tile(CRATE) + " from " + from + " to " + to);
	}

	/**
	 * Zone packet 214 (after delay ticks) or 238 (for delay ticks, then the wall it replaced
	 * again): the pen's wall becomes loc.
	 */
	private void changeWall(int opcode, int loc, int delay) throws IOException {
		// a straight wall (shape 0) on the tile's west side (rotation 0)
		zone(opcode, PEN_WALL, 0 << 2 | 0);
		out.writeShort(loc);
		out.writeShort(delay);
		log(opcode, "the pen's wall on " + tile(PEN_WALL) + " becomes " + (loc == WALL ? "red" : "grey") + " (loc " + loc + ")"
				+ (opcode == 214 ? " after " : " for ") + delay + " ticks");
	}

	/**
	 * The zone base (233: y, then x negated) of tile's zone, then opcode, a loc packet's info
	 * (shape << 2 | rotation; -1 for none) and tile's position in the zone.
	 */
	private void zone(int opcode, int[] tile, int info) throws IOException {
		out.writeByte(233);
		out.writeByte(tile[1] & ~7);
		out.writeByte(-(tile[0] & ~7));
		out.writeByte(opcode);
		if (info >= 0)
			out.writeByte(info);
		out.writeByte((tile[0] & 7) << 4 | tile[1] & 7);
	}

	private static String tile(int[] tile) {
		return tile[0] + ", " + tile[1] + " (" + (BASE_X + tile[0]) + ", " + (BASE_Y + tile[1]) + ")";
	}

	private static void log(int opcode, String text) {
		System.out.println("Packet round " + opcode + ": " + text);
	}
}
