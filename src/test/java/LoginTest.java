import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import standin.GameServer;

/**
 * Logs in from the login box, by a click on its button, against the stand-in game server: a wrong
 * password shows the bad-password reply's message lines, the right one enters the game state.
 */
public class LoginTest {
	@Test
	public void wrongPasswordShowsTheReplyAndTheRightOneEntersTheGame() throws Exception {
		GameServer server = new GameServer("stubs/standin/accounts.properties");
		ServerInfo.address = "localhost";
		Counters.playCount = server.start(0);
		try {
			login("tester", "wrong");
			assertEquals(10, GameState.state);
			assertSame(ActionDispatcher.opcode3Line1, Model.emptyErrorAlias);
			assertSame(Opcode3Text.line2, Model.tertiaryError);
			assertSame(ActionDispatcher.opcode3Line3, Model.secondaryError);
			login("tester", "letmein");
			assertEquals(30, GameState.state);
		} finally {
			if (Scene2.hashTable != null)
				Scene2.hashTable.close(false);
			Scene2.hashTable = null;
			server.stop();
		}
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
		Config.clickButton = 0;
		assertEquals(20, GameState.state);
		for (int tick = 0; GameState.state == 20 && tick < 1000; tick++) {
			GameLogin.process();
			Thread.sleep(5);
		}
	}
}
