import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import standin.GameData;
import standin.GameServer;
import standin.UpdateServer;

/**
 * Logs in from the login box, by a click on its button, against the stand-in game server: a wrong
 * password shows the bad-password reply's message lines, the right one enters the game state. The
 * game tick then reads the map region the server sends, its files come from the stand-in update
 * server, and the game state holds on the built region.
 */
public class LoginTest {
	@Test
	public void wrongPasswordShowsTheReplyAndTheRightOneEntersTheGame() throws Exception {
		GameServer server = new GameServer("stubs/standin/accounts.properties");
		UpdateServer updates = new UpdateServer(GameData.build(), 0).start();
		ServerInfo.address = "localhost";
		Counters.playCount = server.start(0);
		PacketHandler.reservedCounter = updates.port();
		try {
			load();
			login("tester", "wrong");
			assertEquals(10, GameState.state);
			// The lines are the shared constants themselves, checked by identity.
			assertSame(ActionDispatcher.opcode3Line1, Model.emptyErrorAlias);
			assertSame(Opcode3Text.line2, Model.tertiaryError);
			assertSame(ActionDispatcher.opcode3Line3, Model.secondaryError);
			login("tester", "letmein");
			assertEquals(30, GameState.state);
			// The game states of client.tick: the region packet moves to 25, the region is built
			// once its files are in, and the game ticks go on in 30.
			FireRenderer.mouseRecorder = new MouseRecorder();
			// centreX stays 0 until a region is built; at least 100 ticks run in any case.
			for (int tick = 0; tick < 1500 && (MapState.centreX == 0 || GameState.state != 30 || tick < 100); tick++) {
				UpdateConnection.process();
				if (GameState.state == 30)
					GameRenderer.gameTick(-1990505050);
				else if (GameState.state == 25)
					SceneTile.prepareWorld(7566);
				Thread.sleep(2);
			}
			assertEquals(30, GameState.state);
			assertEquals(3184, Shapes.baseX);
			assertEquals(52, Archive.localPlayer.pathX[0]);
			// Level 1 of the terrain lies the default 240 above level 0.
			assertEquals(TileData.tiles[0][52][52] - 240, TileData.tiles[1][52][52]);
		} finally {
			// The game connection is closed before the server stops.
			if (Scene2.hashTable != null)
				Scene2.hashTable.close(false);
			Scene2.hashTable = null;
			server.stop();
			dropUpdateConnection();
			updates.close();
		}
	}

	/**
	 * The loading stages, as the game tick runs them from state 0, up to the title screen.
	 */
	private static void load() throws InterruptedException {
		dropUpdateConnection();
		GameState.state = 0;
		Rasterizer.setBuffer(new int[client.gameWidth * client.gameHeight], client.gameWidth, client.gameHeight);
		for (long end = System.currentTimeMillis() + 15000; GameState.state != 10 && System.currentTimeMillis() < end;) {
			UpdateConnection.process();
			LoadingStages.step();
			Thread.sleep(2);
		}
		assertEquals(10, GameState.state);
	}

	/**
	 * The update connection is static: one left by another test goes first.
	 */
	private static void dropUpdateConnection() {
		if (EntityState.connection != null)
			EntityState.connection.close(false);
		EntityState.connection = null;
		// Reset along with the connection, so the next one starts from state 0.
		MinimapRenderer.state = 0L;
	}

	private static void login(String name, String password) throws InterruptedException {
		GameState.state = 10;
		ViewState.screen = 2;
		Model.spareError = Tile.fromString(name, (byte) -94);
		Model.extraError = Tile.fromString(password, (byte) -94);
		Config.clickButton = 1;
		InputState.rowCount = 302;
		ReferenceBinder.lastClickY = 321;
		NodeRing.updateInterface(null, (byte) 101);
		// Released after one step: the click is a single press.
		Config.clickButton = 0;
		// The click on the button moves to state 20, where GameLogin runs.
		assertEquals(20, GameState.state);
		for (int tick = 0; GameState.state == 20 && tick < 1000; tick++) {
			GameLogin.process();
			Thread.sleep(5);
		}
	}
}
