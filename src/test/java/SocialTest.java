import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The stand-in's SOCIAL panel (interface 13) on the logged-in client (InterfaceTest's login): a
 * friend's status (191) and a member joining the clan channel (114), fed on a connection of the
 * test's own, stamp their lists with the game cycle, and the next tick runs the panel's friend
 * and clan hooks, whose scripts write the lines.
 */
public class SocialTest extends LoggedIn {
	@Test
	public void friendAndClanHooksRunFromTheirPackets() throws Exception {
		// the server's friend list state (137) and channel (150) ran the hooks once
		for (int tick = 0; tick < 1500 && !line(3).startsWith("MEMBERS: Tester W1, Wanderer W1"); tick++) {
			UpdateConnection.process();
			InterfaceTest.tick(-1, -1, 0, 0);
			// the frame lays the panel out, once the camera follows the player the server placed
			if (Archive.localPlayer.sceneX > 0)
				client.drawGameFrame();
			Thread.sleep(2);
		}
		assertEquals("CLAN: Standin OWNER Tester RANK 7 KICK 4", line(2));
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		long hash = StringDecoder.encodeString((byte) 86, "ranger").encodeName(-26);
		byte[] world = "World 2\0".getBytes(StandardCharsets.ISO_8859_1);
		for (int opcode : new int[] { 191, 114 }) {
			stream.write(opcode);
			// Length byte: 8 bytes of name hash plus 3 single bytes is 11, then the world text
			// with its terminator.
			stream.write(11 + world.length);
			// The name hash is written high byte first.
			for (int shift = 56; shift >= 0; shift -= 8)
				stream.write((int) (hash >> shift));
			stream.write(0);
			stream.write(2);
			stream.write(0);
			stream.writeBytes(world);
		}
		readSent();
		ZonePacketsTest.feed(stream.toByteArray());
		InterfaceTest.tick(-1, -1, 0, 0);
		// The line only has to contain the new friend, since it may list others before it.
		assertTrue(line(1), line(1).startsWith("FRIENDS: ") && line(1).contains(" Ranger W2"));
		assertEquals("MEMBERS: Ranger W2, Tester W1, Wanderer W1", line(3));
	}

	private static String line(int component) {
		// Until the interface and its line exist this gives "", so the startsWith test in the loop
		// does not throw.
		Actor line = TileScene2.locCache[13] == null ? null : TileScene2.locCache[13][component];
		return line == null || line.text == null ? "" : new String(line.text.data, 0, line.text.length);
	}
}
