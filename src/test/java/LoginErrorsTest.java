import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * Login error paths of GameLogin.process(), as the game tick runs it in state 20: no game server
 * listening shows the "error connecting" lines (code -2), a server that takes the connection but
 * never answers shows the "no reply" lines (code -1) once a step has waited its ticks; both go
 * back to the title screen with the connection closed.
 */
public class LoginErrorsTest {

	@Test
	public void noServerShowsErrorConnecting() throws Exception {
		int port;
		// The port is bound and released at once, so nothing listens on it.
		try (ServerSocket unused = new ServerSocket(0)) {
			port = unused.getLocalPort();
		}
		start(port);
		GameLogin.process();
		assertEquals(10, GameState.state);
		assertNull(Scene2.hashTable);
		assertSame(SoundEnvelope.connectErrorAlias, Model.tertiaryError);
		assertSame(ActionDispatcher.opcodeMinus2Line3, Model.secondaryError);
	}

	@Test
	public void aServerThatNeverAnswersShowsNoReply() throws Exception {
		// Never accepted: the connection completes in the listen backlog and nothing is sent.
		try (ServerSocket silent = new ServerSocket(0)) {
			start(silent.getLocalPort());
			// At most 2000 steps; the no-reply path needs its ticks of waiting before it gives up.
			for (int tick = 0; GameState.state == 20 && tick < 2000; tick++)
				GameLogin.process();
			assertEquals(10, GameState.state);
			assertNull(Scene2.hashTable);
			assertSame(Scene.opcodeMinus1Line2, Model.tertiaryError);
			assertSame(AnimationRegion.opcodeMinus1Line3, Model.secondaryError);
		}
	}

	/** The login box's button has been clicked: state 20, other lines on show. */
	private static void start(int port) {
		ServerInfo.address = "localhost";
		Counters.playCount = port;
		Model.spareError = Tile.fromString("tester", (byte) -94);
		Model.extraError = Tile.fromString("letmein", (byte) -94);
		// Both lines reset to emptyError, so assertSame sees only lines the error path set.
		Model.tertiaryError = Model.secondaryError = Model.emptyError;
		GameState.state = 20;
	}
}
