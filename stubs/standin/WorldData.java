package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in update server's data (see GameData): the list of worlds of the client's
 * world-select screen, a few worlds of our own, all served by the stand-in game server on this
 * machine. File 0 of group 0 of archive 10: [count u16], then per world [id u16][flags u8, bit 0
 * members][location u8, 0..7][players u16, 65535 offline][host, bytes ended by 0].
 */
final class WorldData {
	static final int WORLDS = 10;

	/** id, members (1) or free (0), location, players (65535 offline). */
	private static final int[][] LIST = { { 3, 1, 2, 211 }, { 1, 0, 0, 48 }, { 7, 0, 1, 65535 }, { 2, 1, 0, 1999 },
			{ 5, 0, 3, 734 }, { 4, 0, 2, 5 } };

	static void fill(UpdateData data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UpdateData.writeShort(out, LIST.length);
		for (int[] world : LIST) {
			UpdateData.writeShort(out, world[0]);
			out.write(world[1]);
			out.write(world[2]);
			UpdateData.writeShort(out, world[3]);
			out.writeBytes("localhost".getBytes(StandardCharsets.ISO_8859_1));
			out.write(0);
		}
		data.putFile(WORLDS, 0, 0, out.toByteArray());
	}
}
