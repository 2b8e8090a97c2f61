import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Levels: packet 110 with level 1 and the teleport bit, as the stand-in's ladder sends it, puts
 * the local player on the floor of level 1 of the served region (scene tile 62, 48); the game
 * tick's level check builds the minimap of level 1, the floor's planks there and nothing where
 * level 1 has no floor, and the camera aims at the floor, 240 units over the ground. Packet 110
 * with level 0 brings the ground back.
 */
public class LevelTest {
	@Test
	public void packet110PutsThePlayerOnTheLevelItNames() throws Exception {
		MapRegionTest.buildServedRegion();
		Archive.localPlayer = new ModelCache();
		// Level and teleport bit go as 128 minus (level << 1 | 1), so level 1 sends 125; Y goes as
		// 48 + 128.
		receive(110, 128 - (1 << 1 | 1), 62, 48 + 128);
		assertEquals(1, LocType.sceneLevel);
		assertEquals(62, Archive.localPlayer.pathX[0]);
		assertEquals(48, Archive.localPlayer.pathY[0]);
		// syncSelection rebuilds the minimap for the level now current.
		SoundEnvelope.syncSelection(100);
		int floor = MinimapImage.pixels[minimap(62, 48)];
		assertTrue(Integer.toHexString(floor), (floor >> 16 & 0xff) > (floor & 0xff) + 40);
		// Tile 52, 52 has no floor on level 1, so its minimap pixel stays 0.
		assertEquals(0, MinimapImage.pixels[minimap(52, 52)]);
		int upper = cameraHeight();

		receive(110, 128 - (0 << 1 | 1), 62, 50 + 128);
		assertEquals(0, LocType.sceneLevel);
		SoundEnvelope.syncSelection(100);
		int ground = MinimapImage.pixels[minimap(52, 52)];
		assertTrue(Integer.toHexString(ground), (ground >> 8 & 0xff) > (ground >> 16 & 0xff) + 20);
		// The same focus, tile 62, 48, on either level.
		assertEquals(240, cameraHeight() - upper);
	}

	/** The camera's height when it follows scene tile 62, 48 from straight south. */
	private static int cameraHeight() {
		TileIds.cameraX = 62 * 128 + 64;
		ScrollOffset.cameraY = 48 * 128 + 64;
		ViewState.verticalAngle = 383;
		MixerState.horizontalAngle = 0;
		CameraUpdater.update((byte) 50);
		return EntityState.flagA;
	}

	/** The pixel of scene tile (x, y) in the minimap image. */
	private static int minimap(int x, int y) {
		// 48 pixels of margin, 4 a tile, Y flipped (103 - y), one pixel in; 512 wide. Tile 62, 48
		// is column 297, row 269.
		return 48 + 4 * x + 1 + (48 + 4 * (103 - y) + 1) * 512;
	}

	/** The packet loop reads bytes from a connection. */
	private static void receive(int... bytes) throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			// The client end of the socket serves as the game connection the packet loop reads.
			Scene2.hashTable = new HashTable(client);
			OutputStream out = peer.getOutputStream();
			for (int b : bytes)
				out.write(b);
			out.flush();
			// Time for the bytes to reach the client socket before the loop reads.
			Thread.sleep(100);
			// Runs until processMessage finds no more packets.
			while (PacketHandler.processMessage(20044)) {
			}
		} finally {
			Scene2.hashTable = null;
		}
	}
}
