import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Hint arrows fed to the logged-in client (InterfaceTest's login) on a connection of the test's
 * own: packet 182 over an NPC, a player and a tile edge, each in its slot, then packet 47, which
 * clears them; the client stays in the game. A tile hint is drawn by the 3D view over its point.
 */
public class HintArrowTest extends LoggedIn {
	@Test
	public void hintsLandInTheirSlotsAndPacket47ClearsThem() throws Exception {
		// The first byte holds the slot in its top two bits and the type below: slot 2, type 4
		// gives 2 << 6 | 4 = 132.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// slot 0 over NPC 1, slot 1 over player 2046 (sprite 0, no model)
		write(stream, 182, 0 << 6 | 1, 0, 0, 1, 0, 0, 0, 255, 255);
		write(stream, 182, 1 << 6 | 10, 0, 2046 >> 8, 2046 & 0xff, 0, 0, 0, 255, 255);
		// slot 2 over the east edge (type 4) of tile 3241, 3303, height 5
		write(stream, 182, 2 << 6 | 4, 0, 3241 >> 8, 3241 & 0xff, 3303 >> 8, 3303 & 0xff, 5, 255, 255);
		// The server's packets go first, so the fed bytes start on a packet boundary.
		readSent();
		ZonePacketsTest.feed(stream.toByteArray());
		assertEquals(-1, PacketHandler.packetState.opcode);
		// State 30 is the game: no fed packet sends the client out of it.
		assertEquals(30, GameState.state);

		HintIcon[] hints = SceneAssets.cachedModels;
		assertEquals(1, hints[0].type);
		assertEquals(1, hints[0].targetIndex);
		assertEquals(10, hints[1].type);
		assertEquals(2046, hints[1].targetIndex);
		// The east-edge type 4 is held as type 2 with an X offset of 128, one tile in scene units.
		assertEquals(2, hints[2].type);
		assertEquals(3241, hints[2].tileX);
		assertEquals(128, hints[2].offsetX);
		// The last two bytes, 255 and 255, give no model: -1.
		assertEquals(-1, hints[2].model);

		ZonePacketsTest.feed(new byte[] { 47 });
		assertEquals(30, GameState.state);
		for (int slot = 0; slot < 3; slot++)
			assertEquals(0, hints[slot].type);
	}

	@Test
	public void aTileHintIsDrawnOverItsPoint() throws Exception {
		// slot 3 over the east edge (type 4) of the tile 1 east and 2 north of the local player's,
		// 40 over the ground
		PathWalker player = Archive.localPlayer;
		// World tile = region base + scene tile, the scene position shifted down by 7 (128 units a
		// tile).
		int tileX = Shapes.baseX + (player.sceneX >> 7) + 1;
		int tileY = MapOrigin.baseY + (player.sceneY >> 7) + 2;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		write(stream, 182, 3 << 6 | 4, 0, tileX >> 8, tileX & 0xff, tileY >> 8, tileY & 0xff, 40, 255, 255);
		readSent();
		ZonePacketsTest.feed(stream.toByteArray());
		// the follow camera comes to the player
		for (int tick = 0; tick < 20; tick++)
			GameRenderer.gameTick(-1990505050);
		int cycle = Engine.loopCycle;
		// Cycle 0 falls in the arrow's shown half; the real cycle is put back at the end.
		Engine.loopCycle = 0;
		client.drawGameFrame();
		// the point, projected in the 3D view (512 x 334 at 4, 4) as that of a walker standing there
		int sceneX = player.sceneX;
		int sceneY = player.sceneY;
		// The east edge: a whole tile east of the west side (+128) and half a tile north (+64),
		// matching offset 128.
		player.sceneX = (tileX - Shapes.baseX) * 128 + 128;
		player.sceneY = (tileY - MapOrigin.baseY) * 128 + 64;
		Hud.drawMarker(167, 0, 0, 256, 0, player, 40);
		// The player's position goes back before the next frame, which draws the player there.
		player.sceneX = sceneX;
		player.sceneY = sceneY;
		int x = 4 + ProjectedX.selectedIndex;
		int y = 4 + ProjectedY.selectedIndex;
		assertTrue(x >= 4 && x < 516 && y >= 4 && y < 338);
		// the arrow's yellow shaft, 22 pixels over the point; it flashes, gone for 10 cycles of 20
		assertEquals(0xffe020, Rasterizer.pixels[(y - 22) * client.gameWidth + x]);
		Engine.loopCycle = 10;
		client.drawGameFrame();
		assertNotEquals(0xffe020, Rasterizer.pixels[(y - 22) * client.gameWidth + x]);
		Engine.loopCycle = cycle;
		// Packet 47 clears the hint so later tests in the class start without it.
		ZonePacketsTest.feed(new byte[] { 47 });
	}
}
