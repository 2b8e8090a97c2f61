import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A batch of zone packets (packet 52) and one zone packet after a zone base packet (233), read by
 * the packet loop from a connection: each lands in its table in the order sent, and the loop
 * stays in step to the end.
 */
public class ZonePacketsTest {
	@Test
	public void zonePacketsLandInTheirTablesInOrder() throws Exception {
		ByteArrayOutputStream batch = new ByteArrayOutputStream();
		// zone base: local tile 48, 48 (y negated)
		write(batch, 48, -48);
		// two stacks on 54, 50; the second one's amount 3 becomes 5; the first is taken away
		write(batch, 16, 0x62, 0, 50, 0, 1);
		write(batch, 16, 0x62, 0, 7, 0, 3);
		write(batch, 60, 0x62, 0, 7, 0, 3, 0, 5);
		write(batch, 24, 0x62, 0, 50);
		// a stack for everyone but the local player (index 9) on 55, 50
		write(batch, 74, 0x72, 0, 7, 0, 1, 0, 9);
		// an object (shape 10) put on 50, 50, one removed on 51, 54, one after 5 ticks on 52, 51,
		// one for 20 ticks on 53, 51; an animation on 49, 49, where no loc stands
		write(batch, 77, 40, 0x22, 0, 50);
		write(batch, 125, 40, 0x36);
		write(batch, 214, 40, 0x43, 0, 50, 0, 5);
		write(batch, 238, 41, 0x53, 0, 50, 0, 20);
		write(batch, 134, 40, 0x11, 0, 1);
		// a projectile from 49, 54 to 55, 51 and a spot animation on 52, 52, graphic 3
		write(batch, 138, 0x16, 6, -3, 0, 0, 0, 3, 100, 100, 0, 0, 0, 60, 16, 0);
		write(batch, 188, 0x44, 0, 3, 0, 0, 10);
		// a sound at 50, 53: effect 4, range 5, 2 loops, delay 7
		write(batch, 198, 0x25, 0, 4, 5 << 4 | 2, 7);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The batch length goes first as two bytes, high byte first.
		write(stream, 52, batch.size() >> 8, batch.size());
		batch.writeTo(stream);
		// zone base y 40, x 48 (negated), then a stack on 48, 47
		write(stream, 233, 40, -48, 16, 0x07, 0, 8, 0, 2);

		LocType.sceneLevel = 0;
		LocalPlayer.index = 9;
		GameWindow.queueSize = 0;
		// Fresh tables so nothing left by another test is counted.
		SceneQueues.groundItems = new Cache[4][104][104];
		GameState.objectSpawns.clear(0);
		Registry.nodes.clear(0);
		EntityQueues.pending.clear(0);
		// graphic 3 as the config archive holds none: no model, no animation
		ModelRegistry.modelCache.put(3, new ModelDecoder(), true);
		feed(stream.toByteArray());
		// Opcode -1: the loop stopped between packets, not inside one.
		assertEquals(-1, PacketHandler.packetState.opcode);

		GroundItem stack = (GroundItem) SceneQueues.groundItems[0][54][50].first(0);
		assertEquals(7, stack.id);
		assertEquals(5, stack.amount);
		// Only the second stack remains; the first was taken away.
		assertNull(SceneQueues.groundItems[0][54][50].next((byte) -89));
		assertNotNull(Scene2.regionDefs[0][54][50].extras.partA);
		assertNull(SceneQueues.groundItems[0][55][50]);
		assertEquals(8, ((GroundItem) SceneQueues.groundItems[0][48][47].first(0)).id);

		// In the order sent: put, removed (id -1), after 5 ticks, for 20 ticks.
		int[][] spawns = { { 50, 50, 50, 0, -1 }, { 51, 54, -1, 0, -1 }, { 52, 51, 50, 5, -1 }, { 53, 51, 50, 0, 20 } };
		EntityState spawn = (EntityState) GameState.objectSpawns.first(0);
		for (int[] expected : spawns) {
			assertEquals(expected[0], spawn.x);
			assertEquals(expected[1], spawn.y);
			assertEquals(expected[2], spawn.id);
			assertEquals(expected[3], spawn.spawnDelay);
			assertEquals(expected[4], spawn.revertDelay);
			assertEquals(10, spawn.type);
			assertEquals(2, spawn.layer);
			spawn = (EntityState) GameState.objectSpawns.next((byte) -89);
		}
		assertNull(spawn);

		Projectile projectile = (Projectile) ((GameUi) Registry.nodes.first(0)).context;
		assertEquals(49 * 128 + 64, projectile.sourceX);
		assertEquals(54 * 128 + 64, projectile.sourceY);
		// 60 is the end cycle byte in the projectile packet.
		assertEquals(Engine.loopCycle + 60, projectile.endCycle);
		StringDecoder spot = (StringDecoder) ((GameUi) EntityQueues.pending.first(0)).context;
		assertEquals(52 * 128 + 64, spot.baseY);
		assertEquals(1, GameWindow.queueSize);
		assertEquals(4, LightLevels.soundIds[0]);
		// x 50, y 53 and range 5 packed as 50 << 16 | 53 << 8 | 5.
		assertEquals(50 << 16 | 53 << 8 | 5, SoundSlots.flags[0]);
		// 2 loops, the low nibble of 5 << 4 | 2.
		assertEquals(2, SoundParams.volumes[0]);
		assertEquals(7, ObjectSet.timers[0]);
	}

	/** Hands bytes to the client's packet loop over a connection of their own, then restores its connection. */
	static void feed(byte[] bytes) throws Exception {
		HashTable connection = Scene2.hashTable;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			Scene2.hashTable = new HashTable(client);
			OutputStream out = peer.getOutputStream();
			out.write(bytes);
			out.flush();
			// Gives the bytes time to arrive before the loop runs, which stops when processMessage
			// returns false.
			Thread.sleep(200);
			while (PacketHandler.processMessage(20044)) {
			}
		} finally {
			// Restored even when the loop throws, so other tests keep their connection.
			Scene2.hashTable = connection;
		}
	}

	private static void write(ByteArrayOutputStream out, int... bytes) {
		for (int b : bytes)
			out.write(b);
	}
}
