import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.GameData;
import standin.UpdateServer;

/**
 * Start job, loading: from state 0 the loading stages, run as the game tick runs them against the
 * stand-in update server, load the title fonts and art, the definition archives and the textures,
 * hand the archives to their loaders and end in the title-screen state 10.
 */
public class LoadingTest {

	@Test
	public void loadingEndsOnTheTitleScreen() throws Exception {
		UpdateServer server = new UpdateServer(GameData.build(), 0).start();
		try {
			ServerInfo.address = "localhost";
			PacketHandler.reservedCounter = server.port();
			GameState.state = 0;
			// The update connection is static: a connection left by another test goes first.
			if (EntityState.connection != null)
				EntityState.connection.close(false);
			EntityState.connection = null;
			MinimapRenderer.state = 0L;
			Rasterizer.setBuffer(new int[client.gameWidth * client.gameHeight], client.gameWidth, client.gameHeight);
			// A deadline of 15 seconds, so a stalled stage ends in a failed assertion rather than
			// a hang.
			long end = System.currentTimeMillis() + 15000;
			while (GameState.state != 10 && System.currentTimeMillis() < end) {
				UpdateConnection.process();
				// Only states 0 and 5 run the loading stages, as the game tick does.
				if (GameState.state == 0 || GameState.state == 5)
					LoadingStages.step();
				Thread.sleep(2);
			}
			assertEquals(10, GameState.state);
			assertNotNull(client.textFont);
			assertNotNull(TitleSprites.loginBox);
			// The config stage gave the loaders their archives, loaded whole: kit 0 is in.
			assertNotNull(TileRenderer2.primaryCache.getFile(0, 0, 3));
			assertNotNull(ChatArchive.archive);
			assertNotNull(PrimaryArchive.archive);
			assertNotNull(Unpacker.graphics);
			assertTrue(SoftwareRasterizer.textureSource instanceof ModelLoader);
			// 100 percent: no stage left half done.
			assertEquals(100, LoadProgress.percent);
		} finally {
			// The connection and server close even when an assertion fails.
			if (EntityState.connection != null)
				EntityState.connection.close(false);
			EntityState.connection = null;
			server.close();
		}
	}
}
