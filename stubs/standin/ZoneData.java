package standin;

import java.io.ByteArrayOutputStream;

/**
 * Part of the stand-in update server's data (see GameData): what the stand-in game server's zone
 * updates (ZoneUpdates) show, made here from plain boxes and colours. Loc LOC (archive 16) is a
 * pillar, [1][count]([model u16][shape u8]) naming model LOC_MODEL as an object (shape 10), its
 * name and option (SceneData.named); item ITEM (archive 19) a crate, [1][model u16] naming its
 * ground model ITEM_MODEL, stackable [11], shown as the pile PacketRound.PILE from
 * PacketRound.PILE_AMOUNT on ([100][item u16][amount u16]), and its name; spot animation
 * GRAPHIC (config archive 2, group 5) the projectile, [1][model u16] naming GRAPHIC_MODEL. The
 * models (archive 7, one group each) are in ModelMerger's layout. Varp BRIGHTNESS (config group
 * 6) is the brightness setting, [5][type u16] of type 1, which the client's colour palette is
 * built from (ActionDispatcher.applySetting).
 */
final class ZoneData {
	static final int LOC = 50;
	static final int ITEM = 50;
	static final int GRAPHIC = 50;
	static final int BRIGHTNESS = 50;
	private static final int LOC_MODEL = 200;
	private static final int ITEM_MODEL = 201;
	private static final int GRAPHIC_MODEL = 202;

	static void fill(UpdateData data) {
		data.putFile(16, LOC >>> 8, LOC & 0xff, SceneData.named(new byte[] { 1, 1, (byte) (LOC_MODEL >> 8), (byte) LOC_MODEL, 10 }, "Pillar", "Touch"));
		data.putFile(19, ITEM >>> 8, ITEM & 0xff, SceneData.named(new byte[] { 1, (byte) (ITEM_MODEL >> 8), (byte) ITEM_MODEL, 11, 100, 0,
				PacketRound.PILE, 0, PacketRound.PILE_AMOUNT }, "Crate"));
		data.putFile(2, 5, GRAPHIC, new byte[] { 1, (byte) (GRAPHIC_MODEL >> 8), (byte) GRAPHIC_MODEL, 0 });
		data.putFile(2, 6, BRIGHTNESS, new byte[] { 5, 0, 1, 0 });
		// HSL colours (hue << 10 | saturation << 7 | lightness): a red pillar with a lighter top,
		// a yellow crate, a light blue projectile.
		data.putFile(7, LOC_MODEL, 0, box(-40, 40, -320, 0, -40, 40, 0 << 10 | 6 << 7 | 40, 0 << 10 | 6 << 7 | 70));
		data.putFile(7, ITEM_MODEL, 0, box(-28, 28, -40, 0, -28, 28, 8 << 10 | 7 << 7 | 60, 8 << 10 | 7 << 7 | 90));
		data.putFile(7, GRAPHIC_MODEL, 0, box(-16, 16, -16, 16, -16, 16, 38 << 10 | 7 << 7 | 80, 38 << 10 | 7 << 7 | 110));
	}

	/**
	 * A box from x0 to x1, y0 to y1 (up is negative), z0 to z1, in ModelMerger's layout: vertex
	 * and face counts (u16), texture group count, flags and default priority (u8, all 0); the
	 * vertices (s16 x, y, z); each face's three vertices and HSL colour (u16). Its six sides are
	 * wound so that (B - A) x (C - A) points outwards, the side Model4's winding test shows; the
	 * top (y0) takes topColour.
	 */
	static byte[] box(int x0, int x1, int y0, int y1, int z0, int z1, int sideColour, int topColour) {
		int[][] vertices = new int[8][];
		for (int v = 0; v < 8; v++)
			vertices[v] = new int[] { (v & 1) == 0 ? x0 : x1, (v & 2) == 0 ? y0 : y1, (v & 4) == 0 ? z0 : z1 };
		// Each side as a cycle of its corners: west, east, top, bottom, south, north.
		int[][] sides = { { 0, 2, 6, 4 }, { 1, 3, 7, 5 }, { 0, 1, 5, 4 }, { 2, 3, 7, 6 }, { 0, 1, 3, 2 }, { 4, 5, 7, 6 } };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UpdateData.writeShort(out, 8);
		UpdateData.writeShort(out, sides.length * 2);
		out.writeBytes(new byte[3]);
		for (int[] vertex : vertices)
			for (int axis : vertex)
				UpdateData.writeShort(out, axis);
		double[] centre = { (x0 + x1) / 2.0, (y0 + y1) / 2.0, (z0 + z1) / 2.0 };
		for (int side = 0; side < sides.length; side++) {
			int[] c = sides[side];
			for (int[] t : new int[][] { { c[0], c[1], c[2] }, { c[0], c[2], c[3] } }) {
				int[] a = vertices[t[0]], b = vertices[t[1]], d = vertices[t[2]];
				double outwards = 0;
				for (int axis = 0; axis < 3; axis++) {
					int u = (axis + 1) % 3, w = (axis + 2) % 3;
					double normal = (b[u] - a[u]) * (d[w] - a[w]) - (b[w] - a[w]) * (d[u] - a[u]);
					outwards += normal * (a[axis] - centre[axis]);
				}
				UpdateData.writeShort(out, t[0]);
				UpdateData.writeShort(out, outwards > 0 ? t[1] : t[2]);
				UpdateData.writeShort(out, outwards > 0 ? t[2] : t[1]);
				UpdateData.writeShort(out, side == 2 ? topColour : sideColour);
			}
		}
		return out.toByteArray();
	}
}
