package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for the game server, a server that is not here. It takes the client's login for real:
 * the handshake (one byte 1, answered by status 0 and a random server key), then the login
 * packet [1][length u16][RSA block length u8][RSA block][24-byte uid block]. The RSA block is
 * decrypted with this server's own private key (a key pair made for the stand-in) and holds
 * [1][four session keys][server key][name, base-37 long][password, 0-terminated]; the uid block
 * is the client's uid file put through the client's XTEA routine with the session keys, which
 * this server undoes. The name and password are checked against the accounts file (name=password
 * lines): a match gets reply code 2 and the session block [rights u8][chat restriction u8][player
 * index u16], followed, for a client without a uid, by packet 211 with a new 24-byte uid to store,
 * by packet 44, the map region the player enters (see region), or for the account "builder"
 * packet 177, an instanced region made of its chunks, and by packet 222, the root interface (the
 * game frame), and the interface packets of an InterfaceSession (the tab area); a wrong password
 * or unknown name gets code 3, a packet it cannot read code 22. After a login it sends the npc
 * and player updates of its World each 600 ms cycle, and reads the client's packets until the
 * client closes (see readPackets): each opcode is logged, and the root interface's Logout button
 * is answered with the logout packet 207; the walk packets move the player (Walking), a step a
 * cycle, and a ladder's or trapdoor's option changes the player's level; the InterfaceSession
 * answers its interfaces' packets; the chat packets go to the
 * session's ChatServer, which also sends the chat packets after login; its MusicSession plays
 * the music and answers the end of a song.
 *
 * Run: java -cp target/classes standin.GameServer [port, default 43594] [accounts file, default
 * stubs/standin/accounts.properties]
 */
public final class GameServer {
	private static final BigInteger modulus = new BigInteger(
			"f6cdc7742440bda14d2ab51947d75aaa9110cf42860b032978b22035fa19bf22da78bb3e30b7851df2aeeb8df1eaefef3cf418b1b61d5c63c8bb90b860b86682e8e363734acb7f7dae02a660e08a846167e35f68e330ef0241ee3ee03b290efb256410c6455c7bbf518d07bcda1b77ee32354f7a7a1e71aeb716e8c1fdedd545", 16);
	private static final BigInteger privateExponent = new BigInteger(
			"578f19e687c0badb5c57d2781842118081dc1cd67fb2587a2b6a71285fda7d3262f52ce370bfd5bce78ef732c7538fb15346a646d0a809fc675d63dd308890951eaaa3dcb218887d81aff88ddea49de354f01c6aa725d84d7890c1b4a6099321db3e2a456c4cbf914fe0b710880b9504698f18b8b62c5038ccfd580acdabc21", 16);
	/** The account that enters the instanced region (packet 177) instead of the served one. */
	private static final String INSTANCED_ACCOUNT = "builder";
	private static final char[] base37 = "_abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
	/**
	 * The Logout button of the served root interface as packet 180 names it (interface << 16 |
	 * component): component 5 of interface 1.
	 */
	static final int LOGOUT_BUTTON = 1 << 16 | 5;
	/**
	 * Body size of each packet the client sends, as its writers write them (opcode, size; -1 for a
	 * length byte first). The client sends its opcodes as plain bytes.
	 */
	private static final int[] clientPackets = { 1, 8, 2, 8, 3, -1, 4, 8, 5, 8, 6, 8, 7, 4, 8, 8, 20, 8, 28, 6, 32, 1, 35, 0,
			39, 6, 43, -1, 50, 6, 52, 2, 54, 3, 55, 12, 56, 0, 57, 8, 58, 10, 60, 8, 61, 10, 67, 6,
			69, -1, 70, 0, 74, -1, 76, 6, 82, 2, 85, 6, 88, 2, 89, 14, 95, 0, 104, -1, 105, 2, 106, -1,
			108, 12, 109, 6, 112, 2, 122, 14, 127, 6, 128, 6, 133, 8, 139, 8, 141, 6, 144, 4, 145, 8,
			149, -1, 152, 6, 156, 6, 157, 8, 169, 6, 170, 8, 177, -1, 178, 9, 179, 8, 180, 4, 182, 2,
			183, 4, 185, 2, 187, 6, 188, 16, 189, 6, 191, 12, 192, 4, 197, 2, 200, 4, 203, 6, 205, 6,
			206, 10, 211, 6, 214, 2, 217, 6, 227, -1, 228, 2, 230, 6, 233, 8, 234, 12, 235, 6, 236, 8,
			237, 2, 239, 2, 240, -1, 241, 2, 242, 2, 243, 8, 245, 2, 246, -1, 248, 8, 249, 2, 251, 14,
			254, 2 };

	private final Properties accounts = new Properties();
	private final SecureRandom random = new SecureRandom();
	private ServerSocket server;
	private int nextIndex = 1;

	public GameServer(String accountsFile) throws IOException {
		try (InputStream in = new FileInputStream(accountsFile)) {
			accounts.load(in);
		}
	}

	/** Listens on port (0 picks a free one) in a background thread; returns the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port);
		Thread thread = new Thread(this::acceptLoop, "game server stand-in");
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 43594;
		String accounts = args.length > 1 ? args[1] : "stubs/standin/accounts.properties";
		GameServer standIn = new GameServer(accounts);
		standIn.server = new ServerSocket(port);
		System.out.println("Stand-in game server on port " + port + ", accounts " + accounts);
		standIn.acceptLoop();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread session = new Thread(() -> serve(socket), "game session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			if (in.readUnsignedByte() != 1)
				return;
			long serverKey = random.nextLong();
			out.writeByte(0);
			out.writeLong(serverKey);
			out.flush();
			int type = in.readUnsignedByte();
			byte[] packet = new byte[in.readUnsignedShort()];
			in.readFully(packet);
			String[] login = type == 1 ? readLogin(packet, serverKey) : null;
			if (login == null) {
				out.writeByte(22);
				out.flush();
				return;
			}
			String password = accounts.getProperty(login[0]);
			if (password == null || !password.equals(login[1])) {
				System.out.println("Login refused: " + login[0]);
				out.writeByte(3);
				out.flush();
				return;
			}
			System.out.println("Login: " + login[0]);
			out.writeByte(2);
			out.writeByte(0);
			out.writeByte(0);
			int index = nextIndex();
			out.writeShort(index);
			if (login[2] != null) {
				byte[] uid = new byte[24];
				random.nextBytes(uid);
				out.writeByte(211);
				out.write(uid);
			}
			if (login[0].equals(INSTANCED_ACCOUNT))
				writeInstancedRegion(out);
			else
				writeRegion(out);
			writeRootInterface(out);
			InterfaceSession interfaces = new InterfaceSession(out, index);
			interfaces.open(SceneData.ROOT_INTERFACE);
			writePageCalls(out, login[0]);
			ZoneUpdates.afterLogin(out);
			World.writePlayerOptions(out);
			World world = new World(login[0]);
			ChatServer chat = new ChatServer(login[0], out, world);
			chat.afterLogin();
			MusicSession music = new MusicSession(out);
			music.cycle(0);
			out.flush();
			Walking walk = new Walking(GameData.build(), SceneData.MAPS, SceneData.REGION_X * 8 + 4,
					SceneData.REGION_Y * 8 + 4, 52, 52);
			ZoneUpdates.changeCollision(walk);
			Thread cycle = new Thread(() -> runCycles(out, walk, world, music, interfaces), "game cycle");
			cycle.setDaemon(true);
			cycle.start();
			s.setSoTimeout(0);
			readPackets(in, out, walk, chat, interfaces, music);
		} catch (IOException e) {
		}
	}

	/**
	 * Reads the client's packets until it closes, logging each opcode with its body (hex); a
	 * packet this server does not know the size of (marked -3) ends the session, as the rest
	 * cannot be read in step.
	 */
	private static void readPackets(DataInputStream in, DataOutputStream out, Walking walk, ChatServer chat,
			InterfaceSession interfaces, MusicSession music) throws IOException {
		int[] sizes = new int[256];
		Arrays.fill(sizes, -3);
		for (int i = 0; i < clientPackets.length; i += 2)
			sizes[clientPackets[i]] = clientPackets[i + 1];
		for (int opcode = in.read(); opcode != -1; opcode = in.read()) {
			int size = sizes[opcode] == -1 ? in.readUnsignedByte() : sizes[opcode];
			if (size < 0) {
				System.out.println("Client packet " + opcode + ": unknown, session ended");
				return;
			}
			byte[] body = new byte[size];
			in.readFully(body);
			StringBuilder text = new StringBuilder("Client packet " + opcode + " (" + size + " bytes)");
			for (byte b : body)
				text.append(String.format(" %02x", b & 0xff));
			System.out.println(text);
			logAction(opcode, body);
			if (opcode == 149 || opcode == 177 || opcode == 74)
				walk.handleWalk(opcode, body);
			walk.handleLocOption(opcode, body);
			chat.handle(opcode, body);
			interfaces.handle(opcode, body);
			music.handle(opcode, body);
			if (opcode == 180)
				WorldMapData.open(opcode, readInt(body, 0), out);
			if (opcode == 180 && readInt(body, 0) == LOGOUT_BUTTON) {
				System.out.println("Logout");
				synchronized (out) {
					out.writeByte(207);
					out.flush();
				}
			}
		}
	}

	/**
	 * The client's menu action packets on NPCs, players, locs and ground items, as its
	 * ActionDispatcher writes them: the opcode, what it does, then its fields in order, each a u16
	 * in the byte order the letter names (b big-endian, a big-endian with the low byte + 128, s
	 * little-endian, l little-endian with the low byte + 128), or a capital letter for a component
	 * id, an int (B big-endian, L little-endian, S its bytes 1, 0, 3, 2, A its bytes 2, 3, 0, 1,
	 * numbered from 0, the highest); x and y are absolute tiles. The use packets carry the item
	 * selected with Use, its slot and its component, and the target; the spell packets the
	 * selected spell's component and slot (65535, the component itself) and the target.
	 */
	private static final String[] actions = { "241 NPC option 1: index l", "239 NPC option 2: index b",
			"197 NPC option 3: index l", "182 NPC option 4: index a", "82 NPC option 5: index l", "237 NPC examine: id b",
			"214 player option 1: index a", "185 player option 2: index l", "242 player option 3: index s",
			"228 player option 4: index l", "105 player option 5: index b", "52 player option 6: index s",
			"249 player option 7: index l", "245 player option 8: index b", "28 loc option 1: x s, y a, id l",
			"217 loc option 2: y b, x b, id s", "152 loc option 3: id l, x s, y l", "67 loc option 4: x s, y l, id b",
			"50 loc option 5: x l, id b, y b", "88 loc examine: id a", "189 ground item option 1: x l, y a, id l",
			"169 ground item option 2: x s, y b, id l", "109 ground item option 3: y a, id l, x l",
			"141 ground item option 4: y a, id a, x l", "85 ground item option 5: id s, y s, x b",
			"254 item examine: id b", "188 use item on item: component B, item a, slot l, used item s, used slot b, used component L",
			"122 use item on loc: x b, used slot b, used component S, used item s, y l, loc s",
			"58 use item on NPC: used item s, used component A, used slot a, NPC index s",
			"61 use item on player: used component B, used item b, used slot l, player index a",
			"89 use item on ground item: item s, x s, y s, used item l, used component L, used slot s",
			"251 spell on item: slot l, spell component B, item l, component A, spell slot a",
			"248 spell on NPC: NPC index a, spell slot a, spell component A",
			"139 spell on player: player index b, spell component A, spell slot b",
			"191 spell on loc: spell slot b, y s, spell component B, x b, loc s",
			"55 spell on ground item: spell component S, x s, y a, spell slot s, item b" };

	/**
	 * Logs a menu action packet (see actions) with the index, id or tile it carries.
	 */
	private static void logAction(int opcode, byte[] body) {
		for (String action : actions) {
			String[] parts = action.split(": ");
			if (!parts[0].startsWith(opcode + " "))
				continue;
			StringBuilder text = new StringBuilder("Action " + parts[0].substring(parts[0].indexOf(' ') + 1));
			String[] fields = parts[1].split(", ");
			for (int i = 0, at = 0; i < fields.length && at + 1 < body.length; i++, at += 2) {
				int first = body[at] & 0xff;
				int second = body[at + 1] & 0xff;
				char order = fields[i].charAt(fields[i].length() - 1);
				text.append(i == 0 ? " " : ", ").append(fields[i], 0, fields[i].length() - 2).append(' ');
				if (Character.isUpperCase(order)) {
					int third = body[at + 2] & 0xff;
					int fourth = body[at + 3] & 0xff;
					at += 2;
					int value = order == 'B' ? first << 24 | second << 16 | third << 8 | fourth
							: order == 'L' ? fourth << 24 | third << 16 | second << 8 | first
							: order == 'S' ? second << 24 | first << 16 | fourth << 8 | third
							: third << 24 | fourth << 16 | first << 8 | second;
					text.append(value >> 16).append(':').append(value & 0xffff);
					continue;
				}
				int value = order == 'b' ? first << 8 | second
						: order == 'a' ? first << 8 | (second - 128 & 0xff)
						: order == 's' ? second << 8 | first : second << 8 | (first - 128 & 0xff);
				text.append(value);
			}
			System.out.println(text);
			return;
		}
	}

	/**
	 * Packet 44, the map region to build (see region).
	 */
	private static void writeRegion(DataOutputStream out) throws IOException {
		byte[] region = region();
		out.writeByte(44);
		out.writeShort(region.length);
		out.write(region);
	}

	/**
	 * Packet 44's payload: a set of four zero XTEA keys for each region within six chunks of the
	 * centre chunk, then the centre chunk y (u16), the centre chunk x (u16 little-endian, low byte
	 * + 128), the player's scene x (same), the level (negated byte) and the player's scene y (u16,
	 * low byte + 128). The centre is the middle chunk of region SceneData.REGION_X/Y, the player
	 * stands on it at level 0. Public for the test that builds the region from it.
	 */
	public static byte[] region() {
		int chunkX = SceneData.REGION_X * 8 + 4;
		int chunkY = SceneData.REGION_Y * 8 + 4;
		int regions = ((chunkX + 6) / 8 - (chunkX - 6) / 8 + 1) * ((chunkY + 6) / 8 - (chunkY - 6) / 8 + 1);
		// The scene starts six chunks below the centre chunk: its middle tile is 6 * 8 + 4.
		int scene = 52;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[regions * 16]);
		out.write(chunkY >> 8);
		out.write(chunkY);
		out.write(chunkX + 128);
		out.write(chunkX >> 8);
		out.write(scene + 128);
		out.write(scene >> 8);
		out.write(0);
		out.write(scene >> 8);
		out.write(scene + 128);
		return out.toByteArray();
	}

	/**
	 * Packet 177, an instanced region built of chunks of the served region (handled by the
	 * client's MapRegionLoader.loadRegions(true)): for each level, x and y of its 13 x 13 chunks a
	 * bit, set when the chunk is there, followed by its 26 bits (source level << 24 | chunk x << 14
	 * | chunk y << 3 | rotation << 1); the bits padded to a byte; four zero keys for the one source
	 * region; the player's scene y (u16 little-endian), scene x (u16, low byte + 128), the centre
	 * chunk y (u16), x (u16 little-endian) and the level. Level 0's chunks 3 to 9 are those of the
	 * region as packet 44 lays it out (chunk c from c - 2), but chunk 4, 7 holds the pen's chunk
	 * turned a quarter; the centre is a chunk of its own, away from the served region's.
	 */
	private static void writeInstancedRegion(DataOutputStream out) throws IOException {
		ByteArrayOutputStream bits = new ByteArrayOutputStream();
		int bitCount = 0, pending = 0;
		for (int level = 0; level < 4; level++) {
			for (int x = 0; x < 13; x++) {
				for (int y = 0; y < 13; y++) {
					long value = 0;
					int length = 1;
					if (level == 0 && x >= 3 && x <= 9 && y >= 3 && y <= 9) {
						int sourceX = x == 4 && y == 7 ? 5 : x - 2, rotation = x == 4 && y == 7 ? 1 : 0;
						value = 1L << 26 | (SceneData.REGION_X * 8 + sourceX) << 14 | (SceneData.REGION_Y * 8 + y - 2) << 3 | rotation << 1;
						length = 27;
					}
					for (int bit = length - 1; bit >= 0; bit--) {
						pending = pending << 1 | (int) (value >> bit & 1);
						if (++bitCount % 8 == 0) {
							bits.write(pending);
							pending = 0;
						}
					}
				}
			}
		}
		if (bitCount % 8 != 0)
			bits.write(pending << 8 - bitCount % 8);
		bits.writeBytes(new byte[16]);
		int scene = 52, chunkX = (SceneData.REGION_X + 8) * 8 + 4, chunkY = SceneData.REGION_Y * 8 + 4;
		bits.writeBytes(new byte[] { (byte) scene, (byte) (scene >> 8), (byte) (scene >> 8), (byte) (scene + 128),
				(byte) (chunkY >> 8), (byte) chunkY, (byte) chunkX, (byte) (chunkX >> 8), 0 });
		out.writeByte(177);
		out.writeShort(bits.size());
		out.write(bits.toByteArray());
	}

	/**
	 * Packet 222, the root interface (the game frame, SceneData.ROOT_INTERFACE): its id (u16) and
	 * the mode, 0, as 128 minus it (the client reads 128 minus the byte).
	 */
	private static void writeRootInterface(DataOutputStream out) throws IOException {
		out.writeByte(222);
		out.writeShort(SceneData.ROOT_INTERFACE);
		out.writeByte(128);
	}

	/**
	 * Packet 192, a script for the browser page (the client reads its bytes last first, each less
	 * 128), and packet 90, the page's status text (0-terminated), both naming the player.
	 */
	private static void writePageCalls(DataOutputStream out, String name) throws IOException {
		byte[] script = ("document.title = 'Player: " + name + "';").getBytes("ISO-8859-1");
		out.writeByte(192);
		out.writeShort(script.length);
		for (int i = script.length - 1; i >= 0; i--)
			out.writeByte(script[i] + 128);
		byte[] status = ("Logged in as " + name).getBytes("ISO-8859-1");
		out.writeByte(90);
		out.writeByte(status.length + 1);
		out.write(status);
		out.writeByte(0);
	}

	/**
	 * The server's cycle, every 600 ms while the client stays: the player's step (Walking), the
	 * updates of the world the player sees (World), which also keep the client's no-packet timeout
	 * from running out, a sound now and then, the zone updates of the cycle (ZoneUpdates.cycle),
	 * the music (MusicSession.cycle), the tab's show round (InterfaceSession.cycle) and the hint
	 * arrows (Hints.cycle).
	 */
	private static void runCycles(DataOutputStream out, Walking walk, World world, MusicSession music,
			InterfaceSession interfaces) {
		try {
			for (int cycle = 1;; cycle++) {
				Thread.sleep(600);
				synchronized (out) {
					walk.step(out);
					world.writeUpdates(out);
					writeSound(out);
					ZoneUpdates.cycle(out, cycle);
					music.cycle(cycle);
					interfaces.cycle();
					Hints.cycle(out, cycle);
					out.flush();
				}
			}
		} catch (IOException | InterruptedException e) {
		}
	}

	private static int soundCycles;

	/**
	 * Now and then, every eighth cycle (about 5 s), packet 212: a sound effect to play, the
	 * stand-in's effects (SoundData) in turn, [effect u16][loops u8, 1: once][delay u16, 0].
	 */
	private static void writeSound(DataOutputStream out) throws IOException {
		if (soundCycles++ % 8 != 0)
			return;
		out.writeByte(212);
		out.writeShort(soundCycles / 8 % SoundData.EFFECTS.length);
		out.writeByte(1);
		out.writeShort(0);
	}

	private synchronized int nextIndex() {
		int index = nextIndex;
		nextIndex = nextIndex % 2000 + 1;
		return index;
	}

	/**
	 * Name, password and, when the client has no uid yet, a non-null third entry; null when the
	 * packet is not a login this server can read.
	 */
	private static String[] readLogin(byte[] packet, long serverKey) {
		if (packet.length < 1 || packet.length != 1 + (packet[0] & 0xff) + 24)
			return null;
		byte[] block = new BigInteger(Arrays.copyOfRange(packet, 1, 1 + (packet[0] & 0xff)))
				.modPow(privateExponent, modulus).toByteArray();
		if (block.length < 34 || block[0] != 1)
			return null;
		int[] keys = new int[4];
		for (int i = 0; i < 4; i++)
			keys[i] = readInt(block, 1 + 4 * i);
		long key = ((long) readInt(block, 17) << 32) | (readInt(block, 21) & 0xffffffffL);
		if (key != serverKey)
			return null;
		long name = ((long) readInt(block, 25) << 32) | (readInt(block, 29) & 0xffffffffL);
		int end = 33;
		while (end < block.length && block[end] != 0)
			end++;
		if (end >= block.length)
			return null;
		String password = new String(block, 33, end - 33, java.nio.charset.StandardCharsets.ISO_8859_1);
		byte[] uid = Arrays.copyOfRange(packet, packet.length - 24, packet.length);
		// The client runs its XTEA routine in the deciphering direction; enciphering undoes it.
		for (int offset = 0; offset < 24; offset += 8)
			encipher(uid, offset, keys);
		// A client without a uid file sends zeros, one with an empty or unreadable file 0xFF bytes.
		boolean blank = true;
		for (byte b : uid)
			blank &= b == uid[0] && (b == 0 || b == -1);
		return new String[] { decodeName(name), password, blank ? "new" : null };
	}

	private static int readInt(byte[] b, int at) {
		return (b[at] & 0xff) << 24 | (b[at + 1] & 0xff) << 16 | (b[at + 2] & 0xff) << 8 | b[at + 3] & 0xff;
	}

	private static void encipher(byte[] data, int offset, int[] keys) {
		int v0 = readInt(data, offset);
		int v1 = readInt(data, offset + 4);
		int sum = 0;
		for (int round = 0; round < 32; round++) {
			v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + keys[sum & 3];
			sum += 0x9e3779b9;
			v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + keys[sum >>> 11 & 3];
		}
		for (int i = 0; i < 4; i++) {
			data[offset + i] = (byte) (v0 >>> 24 - 8 * i);
			data[offset + 4 + i] = (byte) (v1 >>> 24 - 8 * i);
		}
	}

	/** A base-37 name as the accounts file writes it: lower case, a space as '_'. */
	private static String decodeName(long name) {
		StringBuilder text = new StringBuilder();
		while (name != 0) {
			text.insert(0, base37[(int) (name % 37)]);
			name /= 37;
		}
		return text.toString();
	}
}
