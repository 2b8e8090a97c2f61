package standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Part of the stand-in game server: the walking of one session's player. A walk packet (149, 177,
 * and 74 with 14 more bytes after the route, as LocDefinition.drawFootprint writes them) gives the
 * route's first tile (x u16 little-endian, low byte + 128; y u16 little-endian; the run key,
 * negated) and each tile after it as deltas from the first (y, then x, each + 128). Every 600 ms
 * cycle the player takes one step towards the next tile of the route, sent as packet 110 ([128 -
 * (level << 1 | teleport)][scene x][scene y + 128], PacketHandler), on the player's level, unless
 * the server's own copy of the scene's collision blocks the step: then the walk ends there. The
 * first option of a ladder or trapdoor (handleLocOption) moves the player to the level above or
 * below, once beside it.
 *
 * The collision is that of each of the four levels, built from the map files the update server
 * serves as the client builds its own (Loader.decodeTerrain, CollisionBuilder,
 * SceneDataDecoder.decodeLocations, MixerState.addLocation) and stepped over as ExactPathFinder steps: a tile outside the served
 * terrain files, or whose settings have bit 1, is blocked; where its loc definition's clip mode
 * is not 0 (op 17 sets 0, op 27 1, default 2), a wall (shape 0, shape 2 on two sides) closes the
 * side its rotation names (0 west, 1 north, 2 east, 3 south) between its tile and the next, an
 * object (shapes 9 to 21) blocks its footprint, and a ground decoration (22) of clip mode 1 its
 * tile. Bridges are not followed.
 */
final class Walking {
	/** The loc definitions' archive: loc id is file id & 0xff of group id >>> 8 (Viewport). */
	private static final int LOCS = 16;
	private static final int BLOCKED = 256;
	/** The wall bit of each side (west, north, east, south) on its tile, and on the tile beyond. */
	private static final int[] SIDE = { 128, 2, 8, 32 };
	private static final int[] FACING = { 8, 32, 128, 2 };
	private static final int[] DX = { -1, 0, 1, 0 };
	private static final int[] DY = { 0, 1, 0, -1 };

	/** The collision of each level; flags is that of the player's level. */
	private final int[][][] levels = new int[4][104][104];
	/** The object (shapes 9 to 21) on each tile of each level: its loc id + 1, 0 none. */
	private final int[][][] objects = new int[4][104][104];
	private int[][] flags = levels[0];
	private final int baseX;
	private final int baseY;
	private final ArrayDeque<int[]> route = new ArrayDeque<>();
	private int x;
	private int y;
	private int level;
	/** The ladder or trapdoor the player is going to climb: its scene x and y and the level it leads to. */
	private int[] climb;

	/**
	 * The player on scene tile (x, y) of the scene packet 44 builds around chunk (chunkX, chunkY),
	 * the map files found in archive maps of data.
	 */
	Walking(UpdateData data, int maps, int chunkX, int chunkY, int x, int y) {
		baseX = (chunkX - 6) * 8;
		baseY = (chunkY - 6) * 8;
		this.x = x;
		this.y = y;
		for (int[][] plane : levels)
			for (int[] column : plane)
				Arrays.fill(column, BLOCKED);
		for (int pass = 0; pass < 2; pass++) {
			for (int regionX = (chunkX - 6) / 8; regionX <= (chunkX + 6) / 8; regionX++) {
				for (int regionY = (chunkY - 6) / 8; regionY <= (chunkY + 6) / 8; regionY++) {
					int group = data.groupNamed(maps, (pass == 0 ? "m" : "o") + regionX + "_" + regionY);
					if (group < 0)
						continue;
					ByteBuffer file = ByteBuffer.wrap(data.file(maps, group, 0));
					if (pass == 0)
						terrain(file, regionX * 64 - baseX, regionY * 64 - baseY);
					else
						locs(data, file, regionX * 64 - baseX, regionY * 64 - baseY);
				}
			}
		}
	}

	/** The four levels of a terrain file: each tile's ops up to op 0, or op 1 and its height. */
	private void terrain(ByteBuffer in, int offsetX, int offsetY) {
		for (int level = 0; level < 4; level++) {
			for (int tileX = offsetX; tileX < offsetX + 64; tileX++) {
				for (int tileY = offsetY; tileY < offsetY + 64; tileY++) {
					int settings = 0;
					for (int op; (op = in.get() & 0xff) != 0;) {
						if (op == 1) {
							in.get();
							break;
						}
						if (op <= 49)
							in.get();
						else if (op <= 81)
							settings = op - 49;
					}
					if (tileX > 0 && tileY > 0 && tileX < 103 && tileY < 103)
						levels[level][tileX][tileY] = (settings & 1) != 0 ? BLOCKED : 0;
				}
			}
		}
	}

	/** The locs of a loc file: ids and positions (level << 12 | x << 6 | y) as deltas. */
	private void locs(UpdateData data, ByteBuffer in, int offsetX, int offsetY) {
		int id = -1;
		for (int delta; (delta = bigSmart(in)) != 0;) {
			id += delta;
			int[] definition = definition(data.file(LOCS, id >>> 8, id & 0xff));
			int position = 0;
			for (int step; (step = smart(in)) != 0;) {
				position += step - 1;
				int type = in.get() & 0xff;
				int shape = type >> 2;
				int rotation = type & 3;
				int tileX = offsetX + (position >> 6 & 63);
				int tileY = offsetY + (position & 63);
				int[][] plane = levels[position >> 12 & 3];
				if (tileX <= 0 || tileY <= 0 || tileX >= 103 || tileY >= 103)
					continue;
				if (shape >= 9 && shape < 22)
					objects[position >> 12 & 3][tileX][tileY] = id + 1;
				if (definition[2] == 0)
					continue;
				if (shape == 22 && definition[2] == 1)
					plane[tileX][tileY] |= BLOCKED;
				boolean turned = rotation == 1 || rotation == 3;
				for (int dx = 0; shape >= 9 && shape < 22 && dx < definition[turned ? 1 : 0]; dx++)
					for (int dy = 0; dy < definition[turned ? 0 : 1]; dy++)
						if (tileX + dx < 104 && tileY + dy < 104)
							plane[tileX + dx][tileY + dy] |= BLOCKED;
				if (shape == 0 || shape == 2)
					wall(plane, tileX, tileY, rotation);
				if (shape == 2)
					wall(plane, tileX, tileY, rotation + 1 & 3);
			}
		}
	}

	private static void wall(int[][] plane, int tileX, int tileY, int side) {
		plane[tileX][tileY] |= SIDE[side];
		plane[tileX + DX[side]][tileY + DY[side]] |= FACING[side];
	}

	/** A loc definition's size x, size y and clip mode. */
	private static int[] definition(byte[] file) {
		int[] definition = { 1, 1, 2 };
		ByteBuffer in = ByteBuffer.wrap(file == null ? new byte[1] : file);
		for (int op; (op = in.get() & 0xff) != 0;) {
			if (op == 14 || op == 15)
				definition[op - 14] = in.get() & 0xff;
			else if (op == 17 || op == 27)
				definition[2] = op == 17 ? 0 : 1;
			else if (op == 1 || op == 5 || op >= 40 && op <= 42)
				skip(in, (in.get() & 0xff) * (op == 1 ? 3 : op == 5 ? 2 : op == 42 ? 1 : 4));
			else if (op == 2 || op >= 30 && op <= 34)
				while (in.get() != 0) {
				}
			else if (op == 77 || op == 92) {
				skip(in, op == 92 ? 6 : 4);
				skip(in, ((in.get() & 0xff) + 1) * 2);
			} else if (op == 79) {
				skip(in, 5);
				skip(in, (in.get() & 0xff) * 2);
			} else if (op == 78)
				skip(in, 3);
			else if (op == 19 || op == 28 || op == 29 || op == 39 || op == 69 || op == 75 || op == 81)
				skip(in, 1);
			else if (op == 24 || op == 60 || op >= 65 && op <= 68 || op >= 70 && op <= 72 || op == 93)
				skip(in, 2);
		}
		return definition;
	}

	private static void skip(ByteBuffer in, int count) {
		in.position(in.position() + count);
	}

	private static int smart(ByteBuffer in) {
		return (in.get(in.position()) & 0xff) < 128 ? in.get() & 0xff : (in.getShort() & 0xffff) - 32768;
	}

	private static int bigSmart(ByteBuffer in) {
		int value = 0;
		int part;
		while ((part = smart(in)) == 32767)
			value += part;
		return value + part;
	}

	/** A loc put on (blocked) or taken off scene tile (x, y) of level 0 after the map files were read. */
	synchronized void setBlocked(int x, int y, boolean blocked) {
		levels[0][x][y] = blocked ? levels[0][x][y] | BLOCKED : levels[0][x][y] & ~BLOCKED;
	}

	/**
	 * A loc's first option (packet 28: x u16 little-endian, y u16 with its low byte + 128, the loc
	 * id u16 little-endian with its low byte + 128): on a ladder (SceneData.LADDER, "Climb-up")
	 * or trapdoor (SceneData.TRAPDOOR, "Climb-down") that this server's copy of the map has on
	 * that tile of the player's level, the player climbs to the level above or below once beside
	 * it (see step).
	 */
	synchronized void handleLocOption(int opcode, byte[] payload) {
		if (opcode != 28 || payload.length != 6)
			return;
		int locX = (payload[0] & 0xff | (payload[1] & 0xff) << 8) - baseX;
		int locY = ((payload[2] & 0xff) << 8 | payload[3] - 128 & 0xff) - baseY;
		int id = payload[4] - 128 & 0xff | (payload[5] & 0xff) << 8;
		int to = id == SceneData.LADDER ? level + 1 : id == SceneData.TRAPDOOR ? level - 1 : -1;
		if (to >= 0 && to < 4 && locX >= 0 && locY >= 0 && locX < 104 && locY < 104 && objects[level][locX][locY] == id + 1)
			climb = new int[] { locX, locY, to };
	}

	/**
	 * A walk packet's body (after its size byte): its route replaces the one being walked. A body
	 * of another length than a route's is not a walk and is left.
	 */
	synchronized void handleWalk(int opcode, byte[] payload) {
		int length = payload.length - (opcode == 74 ? 14 : 0);
		if (length < 5 || length % 2 == 0)
			return;
		ByteBuffer in = ByteBuffer.wrap(payload);
		int firstX = (in.get() - 128 & 0xff | (in.get() & 0xff) << 8) - baseX;
		int firstY = (in.get() & 0xff | (in.get() & 0xff) << 8) - baseY;
		in.get();
		route.clear();
		climb = null;
		route.add(new int[] { firstX, firstY });
		for (int i = 5; i < length; i += 2) {
			int dy = (in.get() & 0xff) - 128;
			route.add(new int[] { firstX + (in.get() & 0xff) - 128, firstY + dy });
		}
		int[] last = route.peekLast();
		System.out.println("Walk to " + (baseX + last[0]) + ", " + (baseY + last[1]));
	}

	/**
	 * One cycle's step along the route, written to out as packet 110; or, once the player stands
	 * beside the loc to climb, the climb: packet 110 with the teleport bit, the new level and the
	 * tile beyond the loc from the player's.
	 */
	synchronized void step(DataOutputStream out) throws IOException {
		int[] next;
		while ((next = route.peek()) != null && next[0] == x && next[1] == y)
			route.poll();
		if (climb != null && Math.abs(climb[0] - x) <= 1 && Math.abs(climb[1] - y) <= 1) {
			// the tile beyond the loc, else the first free one round it on the new level
			int[][] onto = levels[climb[2]];
			int toX = 2 * climb[0] - x, toY = 2 * climb[1] - y;
			for (int around = 0; around < 9 && (onto[toX][toY] & BLOCKED) != 0; around++) {
				toX = climb[0] + around % 3 - 1;
				toY = climb[1] + around / 3 - 1;
			}
			x = toX;
			y = toY;
			level = climb[2];
			flags = onto;
			climb = null;
			route.clear();
			out.writeByte(110);
			out.writeByte(128 - (level << 1 | 1));
			out.writeByte(x);
			out.writeByte(y + 128);
			System.out.println("Climbed to level " + level + " at " + (baseX + x) + ", " + (baseY + y));
			return;
		}
		if (next == null) {
			climb = null;
			return;
		}
		int dx = Integer.signum(next[0] - x);
		int dy = Integer.signum(next[1] - y);
		if (!canStep(x, y, dx, dy)) {
			System.out.println("Step refused at " + (baseX + x) + ", " + (baseY + y));
			route.clear();
			return;
		}
		x += dx;
		y += dy;
		out.writeByte(110);
		out.writeByte(128 - (level << 1));
		out.writeByte(x);
		out.writeByte(y + 128);
		System.out.println("Step to " + (baseX + x) + ", " + (baseY + y) + (level == 0 ? "" : ", level " + level));
	}

	/**
	 * Whether the tile one step in direction (dx, dy) may be entered from (x, y): not blocked, no
	 * wall on its side facing the mover; a diagonal step needs both straight steps from both sides.
	 */
	private boolean canStep(int x, int y, int dx, int dy) {
		if (dx != 0 && dy != 0)
			return canStep(x, y, dx, 0) && canStep(x, y, 0, dy) && canStep(x + dx, y, 0, dy)
					&& canStep(x, y + dy, dx, 0);
		int side = dx < 0 ? 0 : dy > 0 ? 1 : dx > 0 ? 2 : 3;
		int nextX = x + dx;
		int nextY = y + dy;
		return nextX >= 0 && nextY >= 0 && nextX < 104 && nextY < 104
				&& (flags[nextX][nextY] & (BLOCKED | FACING[side])) == 0;
	}
}
