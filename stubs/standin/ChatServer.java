package standin;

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
