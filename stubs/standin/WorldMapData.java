package standin;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in update server's data (see GameData) and of its game server: the map art
 * and the world map, plain shapes of our own. Sprites (archive 8): MINIMAP_SPRITE, a disc whose
 * opaque pixels are the minimap component's mask; COMPASS_SPRITE, a disc with a red north
 * pointer, the compass image and its mask; "mapdots", the minimap's markers (0 an item, red; 1 an
 * npc, yellow; 2 a player, white; 3 a friend, green). The root interface's "World map" button
 * (BUTTON_COMPONENT) asks the game server to open the world-map interface WORLD_MAP_INTERFACE
 * over the 3D view (see open).
 */
final class WorldMapData {
	static final int MINIMAP_SPRITE = 60;
	static final int COMPASS_SPRITE = 61;
	static final int MAPDOTS = 62;
	/** The root interface's "World map" button, as packet 180 names it (interface << 16 | component). */
	static final int BUTTON_COMPONENT = 9;
	static final int WORLD_MAP_INTERFACE = 20;

	static void fill(UpdateData data) {
		ArtData.put(data, MINIMAP_SPRITE, "minimap mask", 152, 152, new int[] { 0x000001 }, disc(152, 1));
		ArtData.Image compass = disc(33, 1);
		compass.fill(15, 2, 3, 12, 2);
		ArtData.put(data, COMPASS_SPRITE, "compass", 33, 33, new int[] { 0x202020, 0xe02020 }, compass);
		ArtData.put(data, MAPDOTS, "mapdots", 4, 4, new int[] { 0xee0000, 0xeeee00, 0xeeeeee, 0x00ee00 },
				new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 1), new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 2),
				new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 3), new ArtData.Image(0, 0, 4, 4).fill(0, 0, 4, 4, 4));
		// The world-map interface, 512 x 334 over the 3D view: 0 its layer, 1 the map (content
		// type 1400), 2 the overview (1401) in the lower right corner.
		data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, 0, SceneData.component(0, 0, 0, 0, 0, 512, 334, -1, 0, null, null));
		data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, 1, SceneData.component(0, 0, 1400, 0, 0, 512, 334, 0, 0, null, null));
		data.putFile(SceneData.INTERFACES, WORLD_MAP_INTERFACE, 2, SceneData.component(0, 0, 1401, 402, 244, 100, 80, 0, 0, null, null));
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

	/**
	 * A button packet (180) of the root interface's "World map" button opens the world-map
	 * interface as a sub-interface of the 3D view component (packet 6: the parent, interface <<
	 * 16 | component, in the byte order 2, 3, 0, 1; the mode as 128 minus it; the interface id,
	 * low byte first).
	 */
	static void open(int opcode, int button, DataOutputStream out) throws IOException {
		if (opcode != 180 || button != (SceneData.ROOT_INTERFACE << 16 | BUTTON_COMPONENT))
			return;
		int parent = SceneData.ROOT_INTERFACE << 16 | 1;
		synchronized (out) {
			out.writeByte(6);
			out.writeByte(parent >> 16);
			out.writeByte(parent >> 24);
			out.writeByte(parent);
			out.writeByte(parent >> 8);
			out.writeByte(128);
			out.writeByte(WORLD_MAP_INTERFACE);
			out.writeByte(WORLD_MAP_INTERFACE >> 8);
			out.flush();
		}
	}
}
