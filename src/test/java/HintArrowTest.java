import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Hint arrows fed to the logged-in client (InterfaceTest's login) on a connection of the test's
 * own: packet 182 over an NPC, a player and a tile edge, each in its slot, then packet 47, which
 * clears them; the client stays in the game.
 */
public class HintArrowTest extends LoggedIn {
	@Test
	public void hintsLandInTheirSlotsAndPacket47ClearsThem() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// slot 0 over NPC 1, slot 1 over player 2046 (sprite 0, no model)
		write(stream, 182, 0 << 6 | 1, 0, 0, 1, 0, 0, 0, 255, 255);
		write(stream, 182, 1 << 6 | 10, 0, 2046 >> 8, 2046 & 0xff, 0, 0, 0, 255, 255);
		// slot 2 over the east edge (type 4) of tile 3241, 3303, height 5
		write(stream, 182, 2 << 6 | 4, 0, 3241 >> 8, 3241 & 0xff, 3303 >> 8, 3303 & 0xff, 5, 255, 255);
		readSent();
		ZonePacketsTest.feed(stream.toByteArray());
		assertEquals(-1, PacketHandler.packetState.opcode);
		assertEquals(30, GameState.state);

		HintIcon[] hints = SceneAssets.cachedModels;
		assertEquals(1, hints[0].type);
		assertEquals(1, hints[0].targetIndex);
		assertEquals(10, hints[1].type);
		assertEquals(2046, hints[1].targetIndex);
		assertEquals(2, hints[2].type);
		assertEquals(3241, hints[2].tileX);
		assertEquals(128, hints[2].offsetX);
		assertEquals(-1, hints[2].model);

		ZonePacketsTest.feed(new byte[] { 47 });
		assertEquals(30, GameState.state);
		for (int slot = 0; slot < 3; slot++)
			assertEquals(0, hints[slot].type);
	}
}
