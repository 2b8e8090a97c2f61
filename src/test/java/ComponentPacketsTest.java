import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Component packets of the stand-in's show round, fed to the logged-in client (InterfaceTest's
 * login) on a connection of the test's own: an item with its zoom, a move, a spin and an
 * animation on the tab's components and an NPC's head; the game frame then turns the spinning
 * model, steps its animation and draws the head.
 */
public class ComponentPacketsTest extends LoggedIn {
	@Test
	public void packetsChangeTheTabsComponents() throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// 168: item 302, amount 100, on the old-format model 10:9 (its zoom 2000 over the amount)
		write(stream, 168, 46, 1, 100, 0, 0, 0, 0, 10, 0, 9);
		// 64: the sprite 10:8 to 320, 62
		write(stream, 64, 1, 64, 10, 0, 8, 0, 62);
		// 202: 10:9 spins 16 a tick about y (component bytes 2, 3, 0, 1)
		write(stream, 202, 16, 0, 0, 128, 0, 9, 0, 10);
		// 225: 10:9 animated by sequence 3 (128 - 3)
		write(stream, 225, 0, 10, 0, 9, 125);
		// 124: the head of NPC 1 on the new-format model 10:17
		write(stream, 124, 129, 0, 0, 17, 0, 10);

		// the packets the server sent so far are read first, so the next one starts a packet
		readSent();
		ZonePacketsTest.feed(stream.toByteArray());
		// Opcode -1: every packet was read to its end and none is left half read.
		assertEquals(-1, PacketHandler.packetState.opcode);

		Actor model = TileScene2.locCache[10][9];
		assertEquals(4, model.mediaType);
		assertEquals(302, model.mediaId);
		assertEquals(2000, model.modelZoom);
		Actor sprite = TileScene2.locCache[10][8];
		assertEquals(320, sprite.x);
		assertEquals(62, sprite.y);
		assertEquals(320, sprite.baseX);
		assertEquals(3, model.animation);

		Actor head = TileScene2.locCache[10][17];
		assertEquals(2, head.mediaType);
		int delta = PendingTask.cycleDelta;
		// A frame counts as 20 cycles, so the spin moves 320 a frame.
		PendingTask.cycleDelta = 20;
		try {
			// the sequence and the head's model come in from the update server as the frame asks
			for (int frame = 0; frame < 500 && (model.frameIndex == 0 || head.getModel(null, false, null, -29797, -1) == null); frame++) {
				UpdateConnection.process();
				client.drawGameFrame();
				Thread.sleep(2);
			}
			assertTrue(model.frameIndex > 0);
			assertNotNull(head.getModel(null, false, null, -29797, -1));
			int rotation = model.rotationY;
			client.drawGameFrame();
			// 16 a cycle over 20 cycles is 320, kept to 0..2047.
			assertEquals(rotation + 16 * 20 & 2047, model.rotationY);
		} finally {
			// Restored so later tests see their own cycle delta.
			PendingTask.cycleDelta = delta;
		}
	}
}
