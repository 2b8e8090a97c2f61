import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.GameData;
import standin.UpdateServer;

/**
 * Players and NPCs: the NPC update (packet 87) and the player update (packet 88), written here
 * and read by the game tick's packet loop (Dispatcher.tryConnect) into the entity tables, and
 * the models of what they hold built from the stand-in data (NPC 1 and sequence 1, identity kits
 * 1 and 2, item 1); an update whose decoders end off the packet's end resets the world.
 */
public class ActorUpdateTest {
	private static UpdateServer updates;
	private ServerSocket listener;
	private Socket server;
	private OutputStream out;

	@BeforeClass
	public static void load() throws Exception {
		// Port 0 takes any free port; the client is pointed at it through reservedCounter below.
		updates = new UpdateServer(GameData.build(), 0).start();
		ServerInfo.address = "localhost";
		PacketHandler.reservedCounter = updates.port();
		// An update connection left from earlier is dropped so the loading steps open one to this
		// server.
		dropUpdateConnection();
		GameState.state = 0;
		Rasterizer.setBuffer(new int[client.gameWidth * client.gameHeight], client.gameWidth, client.gameHeight);
		// Loading runs until state 10 or until 15 seconds pass, pumping the update connection
		// between steps.
		for (long end = System.currentTimeMillis() + 15000; GameState.state != 10 && System.currentTimeMillis() < end;) {
			UpdateConnection.process();
			LoadingStages.step();
			Thread.sleep(2);
		}
		assertEquals(10, GameState.state);
	}

	@AfterClass
	public static void close() throws Exception {
		dropUpdateConnection();
		updates.close();
	}

	/** A game connection to a socket of the test's own, the local player on scene tile 52, 52. */
	@Before
	public void connect() throws Exception {
		listener = new ServerSocket(0);
		// The client side connects before accept; the listener's backlog holds it until then.
		Scene2.hashTable = new HashTable(new Socket("localhost", listener.getLocalPort()));
		server = listener.accept();
		out = server.getOutputStream();
		GameState.state = 30;
		// Slot 2047 takes the local player; in an update the 11-bit index 2047 ends the list of
		// added players.
		Archive.localPlayer = ModelHolder.walkers[2047] = new ModelCache();
		Archive.localPlayer.stepPathForward(52, (byte) 9, true, 52);
	}

	@After
	public void disconnect() throws Exception {
		// An update that resets the world has already closed and cleared the connection.
		if (Scene2.hashTable != null)
			Scene2.hashTable.close(false);
		Scene2.hashTable = null;
		// A packet an error broke off is not read on.
		PacketHandler.packetState.opcode = -1;
		server.close();
		listener.close();
	}

	@Test
	public void npcUpdateAddsMovesAndRemovesNpcsWithTheirMasks() throws Exception {
		// NPC 5 comes into view 2 east and 1 south of the local player, as NPC type 1, with a hit
		// (type 1, 7 damage, a health bar 20 wide), a text and animation 1.
		Bits bits = new Bits().put(8, 0).put(15, 5).put(5, -1 & 31).put(5, 2).put(1, 1).put(1, 1).put(14, 1).put(15, 32767);
		// Mask 0x19 fits in one byte. write keeps the low 8 bits, so 129 reads as hit type 1 and
		// -7, -20 as damage 7 and width 20. The text ends at its 0 byte.
		receive(87, bits.then(0x1 | 0x10 | 0x8, 0, 129, -7, -20, 'G', 'r', 'r', 0, 0, 1, 0));
		SceneRenderer npc = EntityTable.entities[5];
		assertEquals(1, Overlays.activeCount);
		assertEquals(1, npc.scene.cacheKey);
		assertEquals(54, npc.pathX[0]);
		assertEquals(51, npc.pathY[0]);
		assertEquals(7, npc.entryY[0]);
		assertEquals(1, npc.entryX[0]);
		assertEquals(20, npc.healthWidth);
		assertEquals(Tile.fromString("Grr", (byte) -94), npc.label);
		assertEquals(1, npc.animId);
		// The NPC type and sequence files come from the update server, so the model can take a few
		// tries.
		assertNotNull(built(() -> npc.scene.buildModel(null, 4, 0, 0, null)));
		// It steps east, then leaves the view.
		Engine.loopCycle++;
		// One NPC is tracked and updated with move type 1, direction 4: one tile east, 54 to 55,
		// with no mask.
		receive(87, new Bits().put(8, 1).put(1, 1).put(2, 1).put(3, 4).put(1, 0).put(15, 32767).then());
		assertEquals(55, npc.pathX[0]);
		Engine.loopCycle++;
		// Move type 3 takes the tracked NPC out of view and out of the table.
		receive(87, new Bits().put(8, 1).put(1, 1).put(2, 3).put(15, 32767).then());
		assertEquals(0, Overlays.activeCount);
		assertNull(EntityTable.entities[5]);
	}

	@Test
	public void playerUpdateGivesTheLocalAndOtherPlayersTheirLooksAndMoves() throws Exception {
		// The local player's looks; player 7 comes into view 3 west and 2 north, with its looks.
		Bits bits = new Bits().put(1, 1).put(2, 0).put(8, 0).put(11, 7).put(5, 2).put(5, -3 & 31).put(1, 1).put(1, 1)
				.put(11, 2047);
		ByteArrayOutputStream masks = new ByteArrayOutputStream();
		looks(masks, "tester", 0);
		looks(masks, "other", 1);
		// Masks follow the bits in list order: the local player's first, then player 7's.
		receive(88, bits.then(masks.toByteArray()));
		assertEquals(1, Camera.entryCount);
		assertEquals(7, GameUi.lookupTable[0]);
		ModelCache player = ModelHolder.walkers[7];
		assertEquals(49, player.pathX[0]);
		assertEquals(54, player.pathY[0]);
		assertEquals(Tile.fromString("other", (byte) -94), player.name);
		assertEquals(3, player.combatLevel);
		assertEquals(2, player.walkAnimation);
		assertEquals(Tile.fromString("tester", (byte) -94), Archive.localPlayer.name);
		assertNotNull(built(() -> player.appearance.loadCombinedModel(-1, -1, (byte) -52, null, null)));
		assertNotNull(built(() -> Archive.localPlayer.appearance.loadCombinedModel(-1, -1, (byte) -52, null, null)));
		// Player 7 runs two steps north.
		Engine.loopCycle++;
		// The local player is not updated. Player 7 runs (type 2) with two 3-bit directions of 1,
		// north, 54 to 56; the run sets the step's flag.
		receive(88, new Bits().put(1, 0).put(8, 1).put(1, 1).put(2, 2).put(3, 1).put(3, 1).put(1, 0).put(11, 2047).then());
		assertEquals(56, player.pathY[0]);
		assertTrue(player.pathFlags[0]);
	}

	@Test
	public void anUpdateReadToAnotherPositionThanItsEndResetsTheWorld() throws Exception {
		// No NPCs, then a byte that nothing reads.
		receive(87, new Bits().put(8, 0).put(15, 32767).then(0));
		assertNull(Scene2.hashTable);
		assertEquals(10, GameState.state);
		// The reset dropped the connection, so the player update gets a new one.
		disconnect();
		connect();
		receive(88, new Bits().put(1, 0).put(8, 0).put(11, 2047).then(0));
		assertNull(Scene2.hashTable);
		assertEquals(10, GameState.state);
	}

	/**
	 * An appearance mask: male, no icons; item 1 in slot 0, kit 2 in slot 4, kit 1 in slot 7; all
	 * colours at index colours; no NPC; walk sequence 2 for walking and turning; combat level 3.
	 */
	private static void looks(ByteArrayOutputStream masks, String name, int colours) {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.writeBytes(new byte[] { 0, -1, -1 });
		for (int slot = 0; slot < 12; slot++) {
			// Each slot is two big-endian bytes: 0x4001 puts item 1 in slot 0, 0x8000 plus an id a
			// kit, 0 leaves it empty.
			int value = slot == 0 ? 0x4001 : slot == 4 ? 0x8002 : slot == 7 ? 0x8001 : 0;
			block.write(value >> 8);
			block.write(value);
		}
		for (int i = 0; i < 5; i++)
			block.write(colours);
		// Ten sequence ids as big-endian shorts; the 2s are the walk and turn sequences.
		for (int id : new int[] { 65535, 65535, 2, 2, 2, 2, 65535, 65535, 65535, 65535 }) {
			block.write(id >> 8);
			block.write(id);
		}
		block.writeBytes(name.getBytes());
		block.write(0);
		block.write(3);
		// Mask 0x4, then its size in one byte: 54 bytes plus the name, 60 for "tester", so the
		// block must stay under 256.
		masks.write(0x4);
		masks.write(block.size());
		masks.writeBytes(block.toByteArray());
	}

	/** Sends the packet and runs the game tick's packet loop until it is read. */
	private void receive(int opcode, byte[] packet) throws Exception {
		out.write(opcode);
		// The size follows the opcode as a big-endian short.
		out.write(packet.length >> 8);
		out.write(packet.length);
		out.write(packet);
		out.flush();
		// Waits up to 500 tries of 2 ms until the 3 header bytes and the body are all buffered, so
		// one loop run reads the packet. Stops early if the connection is gone.
		for (int tries = 0; tries < 500 && Scene2.hashTable != null && Scene2.hashTable.available(0) < packet.length + 3; tries++)
			Thread.sleep(2);
		Dispatcher.tryConnect(-51);
	}

	/** The model once its files have come from the update server, else null. */
	private static Object built(java.util.function.Supplier<Object> model) throws Exception {
		Object built = null;
		// Tries for up to 10 seconds, pumping the update connection each time, as the model reads
		// its files only once they have arrived.
		for (long end = System.currentTimeMillis() + 10000; built == null && System.currentTimeMillis() < end; Thread.sleep(2)) {
			UpdateConnection.process();
			built = model.get();
		}
		return built;
	}

	private static void dropUpdateConnection() {
		if (EntityState.connection != null)
			EntityState.connection.close(false);
		EntityState.connection = null;
		MinimapRenderer.state = 0L;
	}

	/** The bit part of an update, most significant bit first. */
	private static final class Bits {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private int current;
		private int count;

		Bits put(int width, int value) {
			for (int bit = width - 1; bit >= 0; bit--) {
				// Only the low width bits of value are taken, so a negative value goes out in
				// two's complement.
				current = current << 1 | value >> bit & 1;
				if (++count == 8) {
					bytes.write(current);
					current = count = 0;
				}
			}
			return this;
		}

		/** The bits, the last byte filled with zeros, then the given bytes. */
		byte[] then(int... tail) {
			if (count > 0)
				put(8 - count, 0);
			for (int value : tail)
				bytes.write(value);
			return bytes.toByteArray();
		}

		byte[] then(byte[] tail) {
			if (count > 0)
				put(8 - count, 0);
			bytes.writeBytes(tail);
			return bytes.toByteArray();
		}
	}
}
