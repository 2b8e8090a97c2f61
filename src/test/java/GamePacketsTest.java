import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The game packets of the stand-in's packet round, fed to the logged-in client (InterfaceTest's
 * login) on a connection of the test's own: spot animations (112) on the player, the creature and
 * a tile, the creature's animation (103), the facing stopped (221), the root's open hooks run
 * (148) and a loc put on an absolute tile (229). The tile's spot animation stands on that tile.
 */
public class GamePacketsTest extends LoggedIn {
	@Test
	public void spotAnimationLandsOnItsTile() throws Exception {
		// The tile packs Y from bit 14 up and X below it, the layout packet 229 reads; it is scene
		// tile 51, 53.
		int tile = (MapOrigin.baseY + 53) << 14 | Shapes.baseX + 51;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// 112: graphic 1 (little-endian), no delay, the target (bytes 1, 0, 3, 2), height 0
		for (int target : new int[] { 1 << 28 | LocalPlayer.index, 1 << 29 | 1, 1 << 30 | tile })
			write(stream, 112, 1, 0, 0, 0, target >> 16 & 0xff, target >>> 24, target & 0xff, target >> 8 & 0xff, 0, 0);
		// 103: NPC 1 animated by sequence 3; 221; 148
		write(stream, 103, 128, 0, 3 + 128, 1, 0, 221, 148);
		// 229: loc 50 (shape 10) on the tile, its position little-endian
		write(stream, 229, 50, 0, tile & 0xff, tile >> 8 & 0xff, tile >> 16 & 0xff, tile >>> 24, (10 << 2) + 128);

		// the packets the server sent so far are read first, so the next one starts a packet
		readSent();
		// Queue 0 is emptied first, so its first entry afterwards comes from these packets.
		EntityQueues.pending.clear(0);
		ZonePacketsTest.feed(stream.toByteArray());
		// An opcode of -1 means every fed packet was read whole, with none left half-read.
		assertEquals(-1, PacketHandler.packetState.opcode);

		StringDecoder spot = (StringDecoder) ((GameUi) EntityQueues.pending.first(0)).context;
		// A tile's centre in scene units, 128 to a tile: 51 * 128 + 64 = 6592, and 53 gives 6848.
		assertEquals(51 * 128 + 64, spot.baseY);
		assertEquals(53 * 128 + 64, spot.sizeY);
	}
}
