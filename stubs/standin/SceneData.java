package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in update server's data (see GameData): the world the player enters and the
 * game frame around it, made here from plain shapes and colours. The maps archive holds one
 * region, REGION_X, REGION_Y (base X and Y differ), under the group names the client's region
 * loader looks up: "m<x>_<y>" its terrain (rolling hills of grass, a sandy rim round a pond with
 * cut corners, a textured path), "o<x>_<y>" its locs (a pen of walls open to the south, a box in
 * it and one outside). Underlays (archive 21) and overlays (22) are floor definitions [1][RGB
 * u24] (overlay 2 adds [3][texture u16]), file id + 1 is the id the terrain gives; loc definitions
 * (16) list their models [1][count]([model u16][shape u8]); models (7) are in ModelMerger's
 * layout; texture 0 (archive 9) is a procedural one; interface ROOT_INTERFACE (archive 3) is the
 * game frame, in the old component format (Actor.decodeOld).
 */
final class SceneData {
	static final int INTERFACES = 3;
	static final int MAPS = 5;
	static final int MODELS = 7;
	static final int TEXTURES = 9;
	static final int LOCS = 16;
	static final int UNDERLAYS = 21;
	static final int OVERLAYS = 22;
	static final int REGION_X = 50;
	static final int REGION_Y = 51;
	/** The root interface and its "Logout" text button (actionType 1: packet 180, ROOT_INTERFACE << 16 | 5). */
	static final int ROOT_INTERFACE = 1;
	static final int LOGOUT_COMPONENT = 5;

	/** Loc ids (files of group 0 of archive 16; file 0 stays DefinitionData's empty one). */
	static final int WALL = 1;
	static final int BOX = 2;
	/**
	 * The way up and down: a ladder (option 1 "Climb-up") on level 0 under the floor's north edge
	 * and a trapdoor (option 1 "Climb-down") over it on the floor on level 1, on local tile
	 * CLIMB_X, CLIMB_Y; the floor of level 1 on local tiles FLOOR_X0 to FLOOR_X1, FLOOR_Y0 to
	 * CLIMB_Y (underlay 3, planks), its level 1 tiles blocked elsewhere (settings 1), the ground
	 * under it flat. Walking answers the options.
	 */
	static final int LADDER = 24;
	static final int TRAPDOOR = 25;
	private static final int CLIMB_X = 46;
	private static final int CLIMB_Y = 33;
	private static final int FLOOR_X0 = 44;
	private static final int FLOOR_X1 = 48;
	private static final int FLOOR_Y0 = 29;
	private static final int LADDER_MODEL = 240;
	private static final int TRAPDOOR_MODEL = 241;

	static void fill(UpdateData data) {
		data.putFile(MAPS, 0, 0, terrain());
		data.nameGroup(MAPS, 0, "m" + REGION_X + "_" + REGION_Y);
		data.putFile(MAPS, 1, 0, locs());
		data.nameGroup(MAPS, 1, "o" + REGION_X + "_" + REGION_Y);
		// Underlays: 1 grass, 2 sand. Overlays: 1 water, 2 the path, textured.
		data.putFile(UNDERLAYS, 0, 0, new byte[] { 1, 0x4a, 0x7a, 0x2a, 0 });
		data.putFile(UNDERLAYS, 0, 1, new byte[] { 1, (byte) 0xb0, (byte) 0x9a, 0x60, 0 });
		data.putFile(UNDERLAYS, 0, 2, new byte[] { 1, (byte) 0x8a, 0x5a, 0x2e, 0 });
		data.putFile(OVERLAYS, 0, 0, new byte[] { 1, 0x30, 0x60, (byte) 0xb0, 0 });
		data.putFile(OVERLAYS, 0, 1, new byte[] { 1, (byte) 0x80, 0x60, 0x40, 3, 0, 0, 0 });
		// A wall (straight, and the same slab as a corner's two sides) and a box, with the world
		// map's map function 0 (opcode 60) and the minimap's icon 0 (68, WorldMapData).
		data.putFile(LOCS, 0, WALL, named(new byte[] { 1, 2, 0, 0, 0, 0, 0, 2 }, "Wall", "Push"));
		data.putFile(LOCS, 0, BOX, named(new byte[] { 1, 1, 0, 1, 10, 60, 0, 0, 68, 0, 0 }, "Box", "Open", "Search"));
		// HSL colours: grey stone, brown wood; the tops a little lighter. The box's upper vertices
		// are labelled, for the packet round's animation (PacketRound.labelled).
		data.putFile(MODELS, 0, 0, ZoneData.box(-64, -48, -192, 0, -64, 64, 60, 80));
		data.putFile(MODELS, 1, 0,
				PacketRound.labelled(ZoneData.box(-40, 40, -80, 0, -40, 40, 5 << 10 | 4 << 7 | 40, 5 << 10 | 4 << 7 | 60)));
		data.putFile(LOCS, 0, LADDER, named(new byte[] { 1, 1, 0, (byte) LADDER_MODEL, 10 }, "Ladder", "Climb-up"));
		data.putFile(LOCS, 0, TRAPDOOR, named(new byte[] { 1, 1, 0, (byte) TRAPDOOR_MODEL, 10 }, "Trapdoor", "Climb-down"));
		// The ladder reaches the floor 240 units up; the trapdoor lies on the floor. Brown wood.
		data.putFile(MODELS, LADDER_MODEL, 0, ZoneData.box(-40, 40, -244, 0, 40, 56, 6 << 10 | 4 << 7 | 30, 6 << 10 | 4 << 7 | 50));
		data.putFile(MODELS, TRAPDOOR_MODEL, 0, ZoneData.box(-48, 48, -8, 0, -48, 48, 6 << 10 | 4 << 7 | 20, 6 << 10 | 4 << 7 | 30));
		data.putFile(TEXTURES, 0, 0, pathTexture());
		rootInterface(data);
	}

	/**
	 * A definition: its fields, then its name (opcode 2) and options (opcodes 30 on) as 0-ended
	 * strings, then the end (0).
	 */
	static byte[] named(byte[] fields, String name, String... options) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(fields);
		for (int i = -1; i < options.length; i++) {
			out.write(i == -1 ? 2 : 30 + i);
			out.writeBytes((i == -1 ? name : options[i]).getBytes(StandardCharsets.ISO_8859_1));
			out.write(0);
		}
		out.write(0);
		return out.toByteArray();
	}

	/** Height step of local tile (x, y) on level 0 (the client takes 8 units a step, upwards). */
	private static int height(int x, int y) {
		if (x >= 27 && x <= 34 && y >= 37 && y <= 44)
			return height(30, 36);
		if (x >= FLOOR_X0 && x <= FLOOR_X1 + 1 && y >= FLOOR_Y0 && y <= CLIMB_Y + 1)
			return height(FLOOR_X0, 36);
		return (int) Math.round(24 + 12 * Math.sin(x / 4.0) + 12 * Math.cos(y / 5.0));
	}

	/**
	 * Terrain, 64 x 64 tiles on 4 levels, x then y, each tile a list of ops (Loader.decodeTerrain,
	 * CollisionMap.readTileData): an overlay op 2 + shape * 4 + rotation and its id byte, the
	 * underlay op 81 + id, then op 1 and the height byte, which ends the tile. The levels above
	 * are op 0 alone: the default height above the level below (240 units), no floor; level 1
	 * has the floor (underlay 3) and its other tiles blocked (op 50: settings 1).
	 */
	private static byte[] terrain() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				boolean pond = x >= 28 && x <= 32 && y >= 38 && y <= 42;
				boolean path = y >= 34 && y <= 35 && x >= 8 && x <= 56 || x >= 41 && x <= 42 && y >= 36 && y <= 39;
				if (pond) {
					// The pond's corners show water on their inner half (rotation 0 south-west
					// to 3 south-east, ShapedTile), shape 1.
					int corner = x == 28 ? y == 38 ? 2 : y == 42 ? 3 : -1 : x == 32 ? y == 38 ? 1 : y == 42 ? 0 : -1 : -1;
					out.write(corner < 0 ? 2 : 6 + corner);
					out.write(1);
				} else if (path) {
					out.write(2);
					out.write(2);
				}
				out.write(81 + (x >= 27 && x <= 33 && y >= 37 && y <= 43 ? 2 : 1));
				out.write(1);
				out.write(height(x, y));
			}
		}
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				out.write(x >= FLOOR_X0 && x <= FLOOR_X1 && y >= FLOOR_Y0 && y <= CLIMB_Y ? 81 + 3 : 50);
				out.write(0);
			}
		}
		out.writeBytes(new byte[2 * 64 * 64]);
		return out.toByteArray();
	}

	/**
	 * Locs (SceneDataDecoder.decodeLocations): per loc id, from -1 up, the id delta (big smart);
	 * then its positions (level << 12 | x << 6 | y, ascending) as smart deltas plus one, each
	 * followed by shape << 2 | rotation; 0 ends the positions, a 0 id delta the file. Shape 0 a
	 * wall on the side the rotation gives (0 west, 1 north, 2 east), 2 a corner of two walls, 10 an
	 * object. The pen's walls stand on local tiles 40 to 43, the box inside on 41, 41; the ladder
	 * on level 0 and the trapdoor on level 1 (a fifth entry: the level) on CLIMB_X, CLIMB_Y.
	 */
	private static byte[] locs() {
		List<int[]> walls = new ArrayList<>();
		for (int y = 40; y <= 42; y++) {
			walls.add(new int[] { 40, y, 0, 0 });
			walls.add(new int[] { 43, y, 0, 2 });
		}
		walls.add(new int[] { 40, 43, 2, 0 });
		walls.add(new int[] { 41, 43, 0, 1 });
		walls.add(new int[] { 42, 43, 0, 1 });
		walls.add(new int[] { 43, 43, 2, 1 });
		walls.sort((a, b) -> (a[0] << 6 | a[1]) - (b[0] << 6 | b[1]));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeSmart(out, WALL + 1);
		writePositions(out, walls);
		writeSmart(out, BOX - WALL);
		writePositions(out, List.of(new int[] { 35, 38, 10, 0 }, new int[] { 41, 41, 10, 0 }));
		writeSmart(out, LADDER - BOX);
		writePositions(out, List.of(new int[] { CLIMB_X, CLIMB_Y, 10, 0 }));
		writeSmart(out, TRAPDOOR - LADDER);
		writePositions(out, List.of(new int[] { CLIMB_X, CLIMB_Y, 10, 0, 1 }));
		out.write(0);
		return out.toByteArray();
	}

	private static void writePositions(ByteArrayOutputStream out, List<int[]> locs) {
		int last = 0;
		for (int[] loc : locs) {
			int position = (loc.length > 4 ? loc[4] << 12 : 0) | loc[0] << 6 | loc[1];
			writeSmart(out, position - last + 1);
			out.write(loc[2] << 2 | loc[3]);
			last = position;
		}
		out.write(0);
	}

	/** One byte below 128, else two with the top bit set (BitReader.readUnsignedSmart). */
	private static void writeSmart(ByteArrayOutputStream out, int value) {
		if (value < 128)
			out.write(value);
		else
			UpdateData.writeShort(out, value | 0x8000);
	}

	/**
	 * Texture 0, the path (Model3, ModelGroup): the count of operations, each its type, its
	 * settings up to 255 and a byte per input naming the operation that feeds it; the output
	 * operation and the second one; then opaque (1), small (0: 128 pixels) and scroll rows (0).
	 * Operation 27 lays colour 2 over colour 1 where the mask of operation 16 (tiles 4 across, 4
	 * down) is set.
	 */
	private static byte[] pathTexture() {
		return new byte[] { 4, 27, (byte) 255, 1, 2, 3, 1, 0, 0x6a, 0x4c, 0x2a, (byte) 255, 1, 0, (byte) 0xa0,
				(byte) 0x88, 0x58, (byte) 255, 16, 0, 4, 1, 4, (byte) 255, 0, 0, 1, 0, 0 };
	}

	/**
	 * The game frame, interface ROOT_INTERFACE, one file per component (Actor.decodeOld): 0 the
	 * 765 x 503 layer; 1 the 3D view (content type 1337) at 4, 4, 512 x 334; 2 and 3 plain panels
	 * right of and below it; 4 the button's box and 5 its "Logout" text (font 1, ArtData's
	 * "fonts"), a button of action type 1; 6 the minimap (content type 1338) and 7 the compass
	 * (1339), sprites whose images are their masks (WorldMapData); 8 and 9 the "World map" button; 10 the
	 * tab area's container (InterfaceData); from 11 on the chat box (ChatBoxData).
	 */
	private static void rootInterface(UpdateData data) {
		data.putFile(INTERFACES, ROOT_INTERFACE, 0, component(0, 0, 0, 0, 0, 765, 503, -1, 0, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, 1, component(0, 0, 1337, 4, 4, 512, 334, 0, 0, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, 2, component(3, 0, 0, 520, 4, 241, 334, 0, 0x3e3529, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, 3, component(3, 0, 0, 4, 342, 757, 157, 0, 0x3e3529, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, 4, component(3, 0, 0, 580, 290, 120, 30, 0, 0x5c4f3c, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, LOGOUT_COMPONENT,
				component(4, 1, 0, 580, 290, 120, 30, 0, 0xffb000, "Logout", "Logout"));
		data.putFile(INTERFACES, ROOT_INTERFACE, 6, component(5, 0, 1338, 580, 12, 152, 152, 0, WorldMapData.MINIMAP_SPRITE, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, 7, component(5, 0, 1339, 536, 12, 33, 33, 0, WorldMapData.COMPASS_SPRITE, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, 8, component(3, 0, 0, 580, 250, 120, 30, 0, 0x5c4f3c, null, null));
		data.putFile(INTERFACES, ROOT_INTERFACE, WorldMapData.BUTTON_COMPONENT,
				component(4, 1, 0, 580, 250, 120, 30, 0, 0xffb000, "World map", "World map"));
	}

	/**
	 * One component in the old format: type, action type, content type, x, y, width, height,
	 * alpha, parent (a component of the same interface, 65535 none), no conditions, no scripts;
	 * then a layer's scroll height and hidden flag, a rectangle's filled flag, or a text's
	 * alignment, line spacing, font, shadow and texts; the colours (normal, active, hover, active
	 * hover: a rectangle keeps its colour under the mouse, a text turns white) or a sprite's
	 * sprite ids (colour, normal and active); a button's tooltip and
	 * confirm mode.
	 */
	static byte[] component(int type, int actionType, int contentType, int x, int y, int width, int height,
			int parent, int colour, String text, String tooltip) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(type);
		out.write(actionType);
		UpdateData.writeShort(out, contentType);
		UpdateData.writeShort(out, x);
		UpdateData.writeShort(out, y);
		UpdateData.writeShort(out, width);
		UpdateData.writeShort(out, height);
		out.write(0);
		UpdateData.writeShort(out, parent < 0 ? 65535 : parent);
		out.write(0);
		out.write(0);
		if (type == 0) {
			UpdateData.writeShort(out, 0);
			out.write(0);
		}
		if (type == 3)
			out.write(1);
		if (type == 4) {
			out.write(1);
			out.write(1);
			out.write(0);
			UpdateData.writeShort(out, 1);
			out.write(1);
			writeString(out, text);
			writeString(out, text);
		}
		if (type == 5) {
			UpdateData.writeInt(out, colour);
			UpdateData.writeInt(out, colour);
		}
		if (type == 3 || type == 4) {
			UpdateData.writeInt(out, colour);
			UpdateData.writeInt(out, colour);
			UpdateData.writeInt(out, type == 3 ? colour : 0xffffff);
			UpdateData.writeInt(out, type == 3 ? colour : 0xffffff);
		}
		if (actionType == 1) {
			writeString(out, tooltip);
			out.write(0);
		}
		return out.toByteArray();
	}

	private static void writeString(ByteArrayOutputStream out, String text) {
		out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
	}
}
