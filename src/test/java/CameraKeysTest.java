import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The Left key as the client's loop takes it: the key listener queues it, Decoder.refreshKeyState
 * turns it into KeyState.pressed, and each game tick turns the camera yaw (kept to 0..2047) and,
 * every 20 ticks while the key is down, sends the camera (packet 183: pitch, then the yaw as a
 * little-endian short with 128 added to its low byte). The release is recorded too.
 */
public class CameraKeysTest {
	@Test
	public void leftKeyTurnsTheCameraAndSendsIt() throws Exception {
		try (ServerSocket server = new ServerSocket(0); Socket socket = new Socket("localhost", server.getLocalPort());
				Socket peer = server.accept()) {
			Scene2.hashTable = new HashTable(socket);
			GameState.state = 30;
			Archive.localPlayer = ModelHolder.walkers[2047] = new ModelCache();
			FireRenderer.mouseRecorder = new MouseRecorder();
			WindowState.focused = GameUi.needsRedraw = false;
			GameUi.stateFlag2 = 0;
			MixerState.horizontalAngle = 0;
			InputHandler input = new InputHandler();
			Canvas canvas = new Canvas();
			// The listener only queues the key; refreshKeyState in each tick marks it pressed.
			input.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			// 21 ticks, 0 to 20, take in two camera sends 20 ticks apart.
			for (int tick = 0; tick <= 20; tick++)
				tick();
			assertTrue(KeyState.pressed[96]);
			DataInputStream in = new DataInputStream(peer.getInputStream());
			int[] yaws = new int[2];
			for (int i = 0; i < 2; i++) {
				assertEquals(183, in.readUnsignedByte());
				in.readUnsignedShort();
				// The low byte comes first with 128 taken off: 144, 7 is 16 + 7 * 256 = 1808.
				yaws[i] = (in.readUnsignedByte() - 128 & 0xff) | in.readUnsignedByte() << 8;
			}
			// The yaw changed between sends, so the key turned the camera.
			assertNotEquals(yaws[0], yaws[1]);
			// Whichever way it turns from 0, the yaw must stay in 0..2047.
			assertTrue(yaws[1] < 2048 && MixerState.horizontalAngle >= 0 && MixerState.horizontalAngle < 2048);
			input.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			// One tick takes in the queued release.
			tick();
			assertFalse(KeyState.pressed[96]);
		} finally {
			Scene2.hashTable = null;
		}
	}

	/** The input and game steps of client.tick in the game state. */
	private static void tick() {
		SoundChannel.restoreState(true);
		Decoder.refreshKeyState((byte) 127);
		GameRenderer.gameTick(-1990505050);
	}
}
