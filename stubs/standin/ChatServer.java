package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (GameServer): the chat of one session. After login it sends the
 * chat modes (75), the account's ignore list (81), its friends' status (191) and a welcome game
 * message (89). It keeps each account's friends and ignore list while the server runs (the
 * client's 4/5 add and remove a friend, 6/8 an ignore, each the name's hash), confirms the chat
 * modes the client sets (54), echoes a private message (69) as sent (11) and, when it goes to
 * FRIEND, the one player this server knows, who is always on world 1, answers it (232); a private
 * quick chat phrase (227) is echoed (92) and FRIEND answers with the phrase's response (130).
 * Public chat (104) is logged and comes back as the player's chat block in the player update of
 * its World; quick chat (246) is logged. Texts go through the chat codec of ChatData.
 * The clan channel (see channel): after the friends the friend list counts as loaded (137), and
 * the player is in a channel of its own (150); later a member joins (114) and talks in it (183,
 * 213), and the player's clan quick chat comes back to the channel (213).
 */
final class ChatServer {
	static final String FRIEND = "robin";
	private static final Map<String, List<Long>> friends = new HashMap<>();
	private static final Map<String, List<Long>> ignores = new HashMap<>();
	private static int messageId;

	private final String account;
	private final DataOutputStream out;
	private final World world;

	ChatServer(String account, DataOutputStream out, World world) {
		this.account = account;
		this.out = out;
		this.world = world;
	}

	/** The chat packets after login (written before the caller flushes). */
	void afterLogin() throws IOException {
		writeModes(0, 0, 0);
		List<Long> ignored = list(ignores);
		out.writeByte(81);
		out.writeShort(ignored.size() * 8);
		for (long hash : ignored)
			out.writeLong(hash);
		for (long hash : list(friends))
			writeFriend(hash);
		channel();
		writeGameMessage("Welcome to the stand-in world, " + account + ".");
	}

	/** Answers a client packet of the chat; other opcodes are left alone. */
	void handle(int opcode, byte[] body) throws IOException {
		synchronized (out) {
			if (opcode == 4 || opcode == 5 || opcode == 6 || opcode == 8) {
				long hash = ByteBuffer.wrap(body).getLong();
				List<Long> names = list(opcode < 6 ? friends : ignores);
				names.remove(hash);
				if (opcode == 4 || opcode == 6)
					names.add(hash);
				if (opcode == 4)
					writeFriend(hash);
			} else if (opcode == 54) {
				writeModes(body[0], body[1], body[2]);
			} else if (opcode == 104) {
				System.out.println("Public chat of " + account + ": " + ChatData.decode(body, 2));
				world.say(body);
			} else if (opcode == 69) {
				long to = ByteBuffer.wrap(body).getLong();
				String text = ChatData.decode(body, 8);
				out.writeByte(11);
				writeSized(to, new byte[0], ChatData.encode(text));
				if (to == nameHash(FRIEND) && list(friends).contains(to))
					writePrivate(to, "You said: " + text);
			} else if (opcode == 246) {
				System.out.println((body[0] == 0 ? "Public" : "Clan") + " quick chat of " + account + ": "
						+ ChatData.PHRASES[(body[1] & 0xff) << 8 | body[2] & 0xff]);
				if (body[0] == 1)
					writeChannelPhrase(nameHash(account), (body[1] & 0xff) << 8 | body[2] & 0xff);
			} else if (opcode == 227) {
				long to = ByteBuffer.wrap(body).getLong();
				int phrase = (body[8] & 0xff) << 8 | body[9] & 0xff;
				out.writeByte(92);
				writeSized(to, new byte[] { (byte) (phrase >> 8), (byte) phrase }, new byte[0]);
				if (to == nameHash(FRIEND) && list(friends).contains(to) && ChatData.RESPONSES[phrase] >= 0) {
					int id = ++messageId;
					int response = ChatData.RESPONSES[phrase];
					out.writeByte(130);
					writeSized(to, new byte[] { 0, 0, (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id, 0,
							(byte) (response >> 8), (byte) response }, new byte[0]);
				}
			}
			out.flush();
		}
	}

	/** The clan channel the player owns: its name, the rank it takes to kick, and JOINING, who joins it later. */
	private static final String CHANNEL = "standin";
	private static final int KICK_RANK = 4;
	private static final String JOINING = FRIEND;
	/** The seconds after the login at which JOINING joins the channel, talks in it and sends a phrase. */
	private static final int JOIN_SECONDS = 30;

	/**
	 * The friend list loaded (137: 2), then the channel (150) with the player (its owner, rank 7)
	 * and "wanderer" (rank 0), both on world 1; a thread of the session sends the later packets
	 * of the channel (channelLater).
	 */
	private void channel() throws IOException {
		out.writeByte(137);
		out.writeByte(2);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(body);
		data.writeLong(nameHash(account));
		data.writeLong(nameHash(CHANNEL));
		data.writeByte(KICK_RANK);
		data.writeByte(2);
		writeMember(data, account, 7);
		writeMember(data, "wanderer", 0);
		out.writeByte(150);
		out.writeShort(body.size());
		body.writeTo(out);
		System.out.println("Friend list loaded (137); clan channel (150): " + CHANNEL + ", members " + account + ", wanderer");
		Thread later = new Thread(this::channelLater, "clan channel");
		later.setDaemon(true);
		later.start();
	}

	/** A member of packets 150 and 114: [name hash][world u16, 1][rank byte][world name, 0-ended]. */
	private static void writeMember(DataOutputStream data, String name, int rank) throws IOException {
		data.writeLong(nameHash(name));
		data.writeShort(1);
		data.writeByte(rank);
		data.write("World 1\0".getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * JOIN_SECONDS after the login JOINING joins the channel (114), a few seconds later he says a
	 * line in it (183) and sends phrase 0 (213); each logged. Ends with the session.
	 */
	private void channelLater() {
		try {
			Thread.sleep(JOIN_SECONDS * 1000L);
			synchronized (out) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				writeMember(new DataOutputStream(body), JOINING, 0);
				out.writeByte(114);
				out.writeByte(body.size());
				body.writeTo(out);
				out.flush();
			}
			System.out.println("Clan channel (114): " + JOINING + " joins");
			Thread.sleep(3000);
			String text = "Hello channel, I am here too.";
			synchronized (out) {
				byte[] encoded = ChatData.encode(text);
				out.writeByte(183);
				out.writeByte(24 + encoded.length);
				writeChannelHead(nameHash(JOINING));
				out.write(encoded);
				out.flush();
			}
			System.out.println("Clan message (183) of " + JOINING + ": " + text);
			Thread.sleep(3000);
			synchronized (out) {
				writeChannelPhrase(nameHash(JOINING), 0);
				out.flush();
			}
		} catch (IOException | InterruptedException e) {
		}
	}

	/** The head of 183 and 213: [sender hash][a byte][channel hash][message id, u16 and int][rights 0]. */
	private void writeChannelHead(long sender) throws IOException {
		int id = ++messageId;
		out.writeLong(sender);
		out.writeByte(0);
		out.writeLong(nameHash(CHANNEL));
		out.writeShort(0);
		out.writeInt(id);
		out.writeByte(0);
	}

	/** Packet 213: a quick chat phrase in the channel, the head, then [phrase u16] (the phrases have no values). */
	private void writeChannelPhrase(long sender, int phrase) throws IOException {
		out.writeByte(213);
		out.writeByte(26);
		writeChannelHead(sender);
		out.writeShort(phrase);
		System.out.println("Clan quick chat (213): " + ChatData.PHRASES[phrase]);
	}

	private List<Long> list(Map<String, List<Long>> lists) {
		synchronized (lists) {
			return lists.computeIfAbsent(account, a -> new ArrayList<>());
		}
	}

	private void writeModes(int publicMode, int privateMode, int tradeMode) throws IOException {
		out.writeByte(75);
		out.writeByte(publicMode);
		out.writeByte(privateMode);
		out.writeByte(tradeMode);
	}

	/** Packet 191: the friend's world (FRIEND on 1, any other offline), rank 0, the world's name. */
	private void writeFriend(long hash) throws IOException {
		boolean online = hash == nameHash(FRIEND);
		byte[] world = online ? "World 1\0".getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
		out.writeByte(191);
		out.writeByte(11 + world.length);
		out.writeLong(hash);
		out.writeShort(online ? 1 : 0);
		out.writeByte(0);
		out.write(world);
	}

	private void writeGameMessage(String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		out.writeByte(89);
		out.writeByte(bytes.length + 1);
		out.write(bytes);
		out.writeByte(0);
	}

	/** Packet 232: a private message from the player of hash, with a new message id and rights 0. */
	private void writePrivate(long from, String text) throws IOException {
		int id = ++messageId;
		out.writeByte(232);
		writeSized(from, new byte[] { 0, 0, (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id, 0 },
				ChatData.encode(text));
	}

	private void writeSized(long hash, byte[] middle, byte[] text) throws IOException {
		out.writeByte(8 + middle.length + text.length);
		out.writeLong(hash);
		out.write(middle);
		out.write(text);
	}

	/** A name's hash as the client makes it: base 37, a-z 1 to 26, 0-9 27 to 36, others 0. */
	static long nameHash(String name) {
		long hash = 0;
		for (int i = 0; i < name.length() && i < 12; i++) {
			char c = Character.toLowerCase(name.charAt(i));
			hash = hash * 37 + (c >= 'a' && c <= 'z' ? c - 'a' + 1 : c >= '0' && c <= '9' ? c - '0' + 27 : 0);
		}
		while (hash % 37 == 0 && hash != 0)
			hash /= 37;
		return hash;
	}
}
