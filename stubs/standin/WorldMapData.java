package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in update server's data (see GameData) and of its game server: the map art
 * and the world map, plain shapes of our own. Sprites (archive 8): MINIMAP_SPRITE, a disc whose
 * opaque pixels are the minimap component's mask; COMPASS_SPRITE, a disc with a red north
 * pointer, the compass image and its mask; "mapdots", the minimap's markers (0 an item, red; 1 an
 * npc, yellow; 2 a player, white; 3 a friend, green); MAP_FUNCTIONS, the world map's 15-pixel
 * icons of locs by their map function (loc opcode 60: 0 the box's, a yellow square); MAP_SCENES,
 * the map scenes, which are the minimap's loc icons too (loc opcode 68: 0 the box's, a brown
 * square; 1 a tree, a green disc), each group's one file named as the group. The root
 * interface's "World map" button (BUTTON_COMPONENT) asks the game server to open the
 * world-map interface WORLD_MAP_INTERFACE in the root's CONTAINER, a layer over the 3D view, and
 * its "Close" button to close it (see open). The world map's area (archive 23, group AREA, the files named as the client looks them
 * up, SceneState.loadSong): 64-tile blocks AREA_MIN_X, AREA_MIN_Y to 2 more each, the served
 * region (SceneData.REGION_X, REGION_Y) in the middle, its ground in the world map's colours,
 * which are the overlay types' (archive 22: SceneData's water and path, here grass and sand),
 * two labels, and on its tiles the box with its map function and a tree's map scene.
 */
final class WorldMapData {
	static final int MINIMAP_SPRITE = 60;
	static final int COMPASS_SPRITE = 61;
	static final int MAPDOTS = 62;
	static final int MAP_FUNCTIONS = 63;
	static final int MAP_SCENES = 64;
	/** The root interface's "World map" button, as packet 180 names it (interface << 16 | component). */
	static final int BUTTON_COMPONENT = 9;
	static final int WORLD_MAP_INTERFACE = 20;
	/** The root interface's layer over the 3D view that the world map opens in. */
	static final int CONTAINER = 20;
	/** The world-map interface's "Close" button and the first of its four zoom buttons. */
	static final int CLOSE = 3;
	static final int ZOOM = 4;
	/** The zoom buttons' client script: its argument the zoom in percent (script op 5200). */
	static final int ZOOM_SCRIPT = 43;
	static final int MAP_ARCHIVE = 23;
	static final String AREA = "main";
	static final int AREA_MIN_X = SceneData.REGION_X - 1;
	static final int AREA_MIN_Y = SceneData.REGION_Y - 1;
	/** Overlay ids of the world map's colours (SceneData's 0 water and 1 path, 2 grass, 3 sand). */
	private static final int WATER = 0, PATH = 1, GRASS = 2, SAND = 3;

	static void fill(UpdateData data) {
		ArtData.put(data, MINIMAP_SPRITE, "minimap mask", 152, 152, new int[] { 0x000001 }, disc(152, 1));
		ArtData.Image compass = disc(33, 1);
		compass.fill(15, 2, 3, 12, 2);
		ArtData.put(data, COMPASS_SPRITE, "compass", 33, 33, new int[] { 0x202020, 0xe02020 }, compass);
		ArtData.put(data, MAPDOTS, "mapdots", 4, 4, new int[] { 0xee0000, 0xeeee00, 0xeeeeee, 0x00ee00 },
				new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 1), new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 2),
				new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 3), new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 4));
		ArtData.put(data, MAP_FUNCTIONS, "mapfunctions", 15, 15, new int[] { 0xf0d020, 0x101010 },
				new ArtData.Image(0, 0, 15, 15).box(1, 2));
		data.nameFile(ArtData.SPRITES, MAP_FUNCTIONS, 0, "mapfunctions");
		ArtData.put(data, MAP_SCENES, "mapscenes", 7, 7, new int[] { 0x905a28, 0x20a020, 0x103010 },
				new ArtData.Image(0, 0, 7, 7).box(1, 3), disc(7, 2));
		data.nameFile(ArtData.SPRITES, MAP_SCENES, 0, "mapscenes");
		// The world-map interface, 512 x 334 in the root's CONTAINER: 0 its layer, 1 the map
		// (content type 1400), 2 the overview (1401) in the lower right corner, the "Close"
		// button and the zoom buttons 37, 50, 75 and 100 % (new format, on click ZOOM_SCRIPT).
		data.putFile(SceneData.INTERFACES, SceneData.ROOT_INTERFACE, CONTAINER, SceneData.component(0, 0, 0, 4, 4, 512, 334, 0, 0, null, null));
		data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, 0, SceneData.component(0, 0, 0, 0, 0, 512, 334, -1, 0, null, null));
		data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, 1, SceneData.component(0, 0, 1400, 0, 0, 512, 334, 0, 0, null, null));
		data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, 2, SceneData.component(0, 0, 1401, 402, 244, 100, 80, 0, 0, null, null));
		data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, CLOSE, SceneData.component(4, 1, 0, 452, 6, 50, 14, 0, 0xffb000, "Close", "Close"));
		int[] zooms = { 37, 50, 75, 100 };
		for (int i = 0; i < zooms.length; i++)
			data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, ZOOM + i, zoomButton(10 + 40 * i, zooms[i]));
		data.putFile(InterfaceData.SCRIPTS, 0, ZOOM_SCRIPT, ChatBoxData.script(1, 1, 33, 0, 5200, 0, 21, 0));
		data.putFile(SceneData.OVERLAYS, 0, GRASS, new byte[] { 1, 0x40, (byte) 0x90, 0x30, 0 });
		data.putFile(SceneData.OVERLAYS, 0, SAND, new byte[] { 1, (byte) 0xc8, (byte) 0xb0, 0x70, 0 });
		String[] names = { "details", "labels", "markers", "tiles", "overlays", "objects" };
		byte[][] files = { details(), labels("Meadow", 3216, 3292, 2), ground(false), tiles(), ground(true), labels("Pond", 3230, 3309, 0) };
		for (int file = 0; file < files.length; file++) {
			data.putFile(MAP_ARCHIVE, 0, file, files[file]);
			data.nameFile(MAP_ARCHIVE, 0, file, names[file]);
		}
		data.nameGroup(MAP_ARCHIVE, 0, AREA);
	}

	/** A disc of palette index colour filling a size by size image. */
	private static ArtData.Image disc(int size, int colour) {
		ArtData.Image image = new ArtData.Image(0, 0, size, size);
		int radius = size / 2;
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				if ((x - radius) * (x - radius) + (y - radius) * (y - radius) <= radius * radius)
					image.fill(x, y, 1, 1, colour);
		return image;
	}

	/** The area's bounds (64-tile blocks, inclusive) and the block the map starts on: 6 u16. */
	private static byte[] details() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int value : new int[] { AREA_MIN_X, AREA_MIN_Y, AREA_MIN_X + 2, AREA_MIN_Y + 2, SceneData.REGION_X, SceneData.REGION_Y })
			UpdateData.writeShort(out, value);
		return out.toByteArray();
	}

	/** A label list of one: [count u16], then [text, 0-ended][x u16][y u16][size u8, 0 to 2]. */
	private static byte[] labels(String text, int x, int y, int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UpdateData.writeShort(out, 1);
		out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
		UpdateData.writeShort(out, x);
		UpdateData.writeShort(out, y);
		out.write(size);
		return out.toByteArray();
	}

	/**
	 * The served region's ground as the map draws it, its block [x][y], then per local x and y
	 * (x outer, y inner, both from 0) a flags byte and what it announces. The "markers" file (top
	 * false) holds the ground under everything: flags the overlay id + 1 (0 none) and a shape
	 * byte (0, the whole tile); the "overlays" file (top true) what lies on it, the pond and the
	 * path: flags bit 1, then (overlay id + 1) << 2.
	 */
	private static byte[] ground(boolean top) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(SceneData.REGION_X);
		out.write(SceneData.REGION_Y);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				boolean pond = x >= 28 && x <= 32 && y >= 38 && y <= 42;
				boolean path = y >= 34 && y <= 35 && x >= 8 && x <= 56 || x >= 41 && x <= 42 && y >= 36 && y <= 39;
				boolean sand = x >= 27 && x <= 33 && y >= 37 && y <= 43;
				if (!top) {
					out.write(1 + (sand ? SAND : GRASS));
					out.write(0);
				} else if (pond || path) {
					out.write(1);
					out.write(1 + (pond ? WATER : PATH) << 2);
				} else {
					out.write(0);
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * The "tiles" file: the region's block, then per local x and y (x outer, y inner) a flags
	 * byte and what it announces: bit 0 a byte of the tile's map data, bit 1 a map scene (its id
	 * + 29), bit 2 a loc (its id + 1, u24) whose map function the map draws. The box on 41, 41
	 * (SceneData.locs) and a byte of map data there, a tree's map scene on 46, 44.
	 */
	private static byte[] tiles() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(SceneData.REGION_X);
		out.write(SceneData.REGION_Y);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				if (x == 41 && y == 41) {
					out.write(1 | 4);
					out.write(1);
					out.writeBytes(new byte[] { 0, 0, SceneData.BOX + 1 });
				} else if (x == 46 && y == 44) {
					out.write(2);
					out.write(1 + 29);
				} else {
					out.write(0);
				}
			}
		}
		return out.toByteArray();
	}

	/** A new-format text button "N%" (font 1) whose click runs ZOOM_SCRIPT with N. */
	private static byte[] zoomButton(int x, int zoom) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(255);
		out.write(4);
		UpdateData.writeShort(out, 0);
		UpdateData.writeShort(out, x);
		UpdateData.writeShort(out, 6);
		UpdateData.writeShort(out, 36);
		UpdateData.writeShort(out, 14);
		out.writeBytes(new byte[4]);
		UpdateData.writeShort(out, 0);
		out.write(0);
		UpdateData.writeShort(out, 1);
		out.writeBytes((zoom + "%").getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
		out.writeBytes(new byte[] { 0, 0, 0, 0 });
		UpdateData.writeInt(out, 0xffff00);
		out.write(0);
		out.writeBytes(new byte[] { 0, 0, 0, 0 });
		out.write(0);
		for (int hook = 0; hook < 19; hook++) {
			if (hook != 11) {
				out.write(0);
				continue;
			}
			out.write(2);
			out.write(0);
			UpdateData.writeInt(out, ZOOM_SCRIPT);
			out.write(0);
			UpdateData.writeInt(out, zoom);
		}
		out.writeBytes(new byte[3]);
		return out.toByteArray();
	}

	/**
	 * A button packet (180): the root interface's "World map" button opens the world-map
	 * interface in the root's CONTAINER (packet 6: the parent, interface << 16 | component, in the
	 * byte order 2, 3, 0, 1; the mode as 128 minus it; the interface id, low byte first), its
	 * "Close" button closes it (packet 167: a byte skipped, the parent u24).
	 */
	static void open(int opcode, int button, DataOutputStream out) throws IOException {
		int parent = SceneData.ROOT_INTERFACE << 16 | CONTAINER;
		if (opcode != 180)
			return;
		synchronized (out) {
			if (button == (SceneData.ROOT_INTERFACE << 16 | BUTTON_COMPONENT)) {
				out.writeByte(6);
				out.writeByte(parent >> 16);
				out.writeByte(parent >> 24);
				out.writeByte(parent);
				out.writeByte(parent >> 8);
				out.writeByte(128);
				out.writeByte(WORLD_MAP_INTERFACE);
				out.writeByte(WORLD_MAP_INTERFACE >> 8);
			} else if (button == (WORLD_MAP_INTERFACE << 16 | CLOSE)) {
				out.writeByte(167);
				out.writeByte(0);
				out.writeByte(parent >> 16);
				out.writeShort(parent);
			}
			out.flush();
		}
	}
}
