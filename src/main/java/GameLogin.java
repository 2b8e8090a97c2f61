import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * The login steps of state 20, which the login box's button starts. Step 0 connects to the game
 * server (ServerInfo.address, port Counters.playCount) and asks for a login (one byte 1); step 1 reads the
 * server's key and sends the login packet: the name and password with the session keys and the
 * server's key in the RSA block, the uid file's block after it under those keys; step 2 reads the
 * reply code; step 3 reads the session block of a successful login and enters the game state.
 * Any other code, a refused connection, a lost one or no reply shows the code's message lines for
 * it through Base37Codec.sendPacket, which returns to the title screen. State 40 (a lost game
 * connection) runs the same steps with the name and password given before.
 */
final class GameLogin {
	/**
	 * Public half of the game server's login key pair.
	 */
	private static final BigInteger modulus = new BigInteger(
			"f6cdc7742440bda14d2ab51947d75aaa9110cf42860b032978b22035fa19bf22da78bb3e30b7851df2aeeb8df1eaefef3cf418b1b61d5c63c8bb90b860b86682e8e363734acb7f7dae02a660e08a846167e35f68e330ef0241ee3ee03b290efb256410c6455c7bbf518d07bcda1b77ee32354f7a7a1e71aeb716e8c1fdedd545", 16);
	private static final BigInteger exponent = BigInteger.valueOf(65537L);
	/**
	 * Ticks without an answer before a step gives up with "No reply from the server".
	 */
	private static final int replyTimeout = 500;
	private static final SecureRandom random = new SecureRandom();
	/**
	 * Nine bytes is the largest answer read at once: the status byte and the 8-byte server key of
	 * step 1.
	 */
	private static final BitReader input = new BitReader(new byte[9]);
	private static int step;
	private static int waited;

	/**
	 * Runs the current step once per tick while the state is 20.
	 */
	static final void process() {
		try {
			// The steps are plain ifs, not else-ifs, so a step that finishes goes on to the next
			// one in the same tick.
			if (step == 0) {
				Socket socket = new Socket();
				try {
					// Waits at most 10 seconds for the server to accept; a refused or timed-out
					// connect fails with -2.
					socket.connect(new InetSocketAddress(ServerInfo.address, Counters.playCount), 10000);
				} catch (IOException e) {
					socket.close();
					fail(-2);
					return;
				}
				// Later steps read and write through this connection; fail closes it and sets it
				// back to null.
				Scene2.hashTable = new HashTable(socket);
				input.buffer[0] = 1;
				Scene2.hashTable.write(0, 1, 0, input.buffer);
				next(1);
			}
			if (step == 1) {
				if (!received(9))
					return;
				int status = input.readUnsignedByte(-1797813752);
				if (status != 0) {
					fail(status);
					return;
				}
				sendLogin(input.readLong(-100));
				next(2);
			}
			if (step == 2) {
				if (!received(1))
					return;
				int code = input.readUnsignedByte(-1797813752);
				if (code != 2) {
					fail(code);
					return;
				}
				next(3);
			}
			if (step == 3) {
				if (!received(4))
					return;
				SessionInfo.rights = input.readUnsignedByte(-1797813752);
				AccountFlags.chatRestricted = input.readUnsignedByte(-1797813752);
				LocalPlayer.index = input.readUnsignedShort((byte) -101);
				Component2.localNameHash = Model.spareError.encodeName(-69);
				// The local player keeps slot 2047 whatever its index (LocalPlayer.index) is.
				Archive.localPlayer = ModelHolder.walkers[2047] = new ModelCache();
				// Reset so that the next login starts by connecting again.
				step = 0;
				ReferenceCache.resetState((byte) 41);
				// no packet is half read on the new connection, also after one that failed
				PacketHandler.packetState.opcode = -1;
				Model.sendMessage(0, true);
			}
		} catch (IOException e) {
			// An I/O error in any step, a dropped connection included, fails with -3.
			fail(-3);
		}
	}

	/**
	 * Reads count bytes of the answer into input once they are all there; a step that waits longer
	 * than replyTimeout ticks fails with -1.
	 */
	private static boolean received(int count) throws IOException {
		if (Scene2.hashTable.available(0) < count) {
			// Each tick spent waiting counts once, and next clears the count for the new step.
			if (++waited > replyTimeout)
				fail(-1);
			return false;
		}
		Scene2.hashTable.read(count, 0, 0, input.buffer);
		input.position = 0;
		return true;
	}

	private static void next(int nextStep) {
		step = nextStep;
		waited = 0;
	}

	/**
	 * The login packet: type 1, its length, the RSA block and the uid block. The RSA block holds
	 * a check byte (1), the four session keys, the server key, the name and the password; the uid
	 * block is encrypted with the session keys.
	 */
	private static void sendLogin(long serverKey) throws IOException {
		int[] keys = new int[4];
		for (int i = 0; i < 4; i++)
			keys[i] = random.nextInt();
		// The fields before the password take 1 + 16 + 8 + 8 = 33 bytes.
		BitReader secure = new BitReader(new byte[131]);
		secure.writeByte((byte) 110, 1);
		for (int i = 0; i < 4; i++)
			secure.writeInt(keys[i], -1137894376);
		secure.writeLong(serverKey, (byte) -120);
		secure.writeLong(Model.spareError.encodeName(-69), (byte) -120);
		secure.writeString(Model.extraError, -101);
		secure.writeRsaEncrypted(120, exponent, modulus);
		// 3 header bytes (the type and a length short), then the RSA block, then 24 bytes for the
		// uid block.
		BitReader packet = new BitReader(new byte[3 + secure.position + 24]);
		packet.writeByte((byte) 110, 1);
		// The length counts only what follows it: the RSA block plus 24.
		packet.writeShort(secure.position + 24, (byte) 51);
		packet.writeBytesRange(0, 101, secure.buffer, secure.position);
		// Only the uid block, from here to its end, is encrypted; the header and the RSA block
		// stay as written.
		int start = packet.position;
		BitReader.writeLoginBlock((byte) -94, packet);
		// These are the same keys that the RSA block carries.
		packet.encryptXtea(start, packet.position, (byte) 75, keys);
		Scene2.hashTable.write(0, packet.position, 0, packet.buffer);
	}

	/**
	 * Closes the connection and shows the message lines of the code; a failed login again after a
	 * lost connection (state 40) leaves the game world first.
	 */
	private static void fail(int code) {
		if (Scene2.hashTable != null) {
			Scene2.hashTable.close(false);
			Scene2.hashTable = null;
		}
		step = 0;
		// Checked before sendPacket, which returns to the title screen and so changes the state.
		if (GameState.state == 40)
			SceneLayer.resetWorld(true);
		Base37Codec.sendPacket(false, code);
	}
}
