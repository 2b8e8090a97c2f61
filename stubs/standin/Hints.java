package standin;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in game server (see GameServer): the hint arrows of a session, a step every
 * STEP_CYCLES cycles (about 5 s) in a loop of four. Packet 182 [slot << 6 | type][sprite u8], then
 * for type 1 (an NPC) and 10 (a player) [index u16] and 3 unused bytes, for types 2 to 6 (a tile:
 * its middle, or the middle of its west, east, south or north edge) [world x u16][world y u16]
 * [height u8], then [model u16, 65535 none]: the arrow (sprite 0 of the art group
 * "hint_headicons", ArtData) over the creature (NPC 1), then over the other player
 * (World.OTHER), then over the tile south of the pen's opening; then packet 47, empty, clears it.
 * All go to slot 0, so each arrow takes the place of the one before. Each is logged.
 */
final class Hints {
	private static final int STEP_CYCLES = 8;
	private static final int SLOT = 0;
	private static final int NPC = 1;
	/** The tile south of the pen's opening: region 50, 51, local 41, 39. */
	private static final int TILE_X = SceneData.REGION_X * 64 + 41;
	private static final int TILE_Y = SceneData.REGION_Y * 64 + 39;

	/** The server's cycle number cycle: the next step of the loop every STEP_CYCLES cycles. */
	static void cycle(DataOutputStream out, int cycle) throws IOException {
		if (cycle % STEP_CYCLES != 0)
			return;
		int step = (cycle / STEP_CYCLES - 1) % 4;
		if (step == 3) {
			out.writeByte(47);
			System.out.println("Hint cleared (47)");
			return;
		}
		int type = step == 0 ? 1 : step == 1 ? 10 : 2;
		out.writeByte(182);
		out.writeByte(SLOT << 6 | type);
		out.writeByte(0);
		if (type == 2) {
			out.writeShort(TILE_X);
			out.writeShort(TILE_Y);
			out.writeByte(0);
			System.out.println("Hint (182): arrow over tile " + TILE_X + ", " + TILE_Y);
		} else {
			int index = type == 1 ? NPC : World.OTHER;
			out.writeShort(index);
			out.write(new byte[3]);
			System.out.println("Hint (182): arrow over " + (type == 1 ? "NPC " : "player ") + index);
		}
		out.writeShort(65535);
	}
}
