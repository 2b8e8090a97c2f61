import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import standin.GameServer;

/**
 * A game connection that breaks off (reset by the other side) while the game ticks: the client
 * closes it, moves to state 40 and logs in again with the name and password given at the title,
 * and the game goes on (state 30) on a new connection to the stand-in game server.
 */
public class ConnectionLostTest {
	@Test
	public void aLostConnectionLogsInAgain() throws Exception {
		GameServer server = new GameServer("stubs/standin/accounts.properties");
		ServerInfo.address = "localhost";
		// Port 0 takes a free port; the client logs in again on it.
		Counters.playCount = server.start(0);
		// The name and password as given at the title, used for the new login.
		Model.spareError = Tile.fromString("tester", (byte) -94);
		Model.extraError = Tile.fromString("letmein", (byte) -94);
		try (ServerSocket peer = new ServerSocket(0)) {
			HashTable lost = Scene2.hashTable = new HashTable(new Socket("localhost", peer.getLocalPort()));
			Socket accepted = peer.accept();
			// A zero linger makes close send a reset, so the client's read fails instead of seeing
			// the stream end.
			accepted.setSoLinger(true, 0);
			accepted.close();
			Archive.localPlayer = ModelHolder.walkers[2047] = new ModelCache();
			FireRenderer.mouseRecorder = new MouseRecorder();
			GameState.state = 30;
			boolean reconnecting = false;
			// client.tick's steps for the two states
			for (int tick = 0; tick < 3000 && (GameState.state == 30 && !reconnecting || GameState.state == 40); tick++) {
				if (GameState.state == 30)
					GameRenderer.gameTick(-1990505050);
				else
					GameLogin.process();
				// Records the pass through 40, since 30 alone would not show a new login.
				reconnecting |= GameState.state == 40;
				Thread.sleep(2);
			}
			assertTrue(reconnecting);
			assertEquals(30, GameState.state);
			assertNotNull(Scene2.hashTable);
			// A different connection object shows the login opened a new one.
			assertTrue(Scene2.hashTable != lost);
		} finally {
			if (Scene2.hashTable != null)
				Scene2.hashTable.close(false);
			Scene2.hashTable = null;
			server.stop();
		}
	}
}
