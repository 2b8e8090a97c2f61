/*
 * The tests work on the client's static fields directly. The received-message test writes one
 * framed packet to a loopback socket that a HashTable wraps as the game connection, then drains it
 * through PacketHandler.processMessage and reads index 0 of the chat arrays. The two sending tests
 * give SceneObject.polygonPool a fresh buffer and compare the bytes written to it with the bytes
 * expected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;

import standin.GameData;

/**
 * Chat job: a private message received (232) lands at the top of the chat history with its
 * sender; adding a friend writes its packet (4, the name's hash); a script's public quick chat
 * writes its packet (246).
 */
public class ChatTest {
	@Test
	public void aReceivedPrivateMessageGoesIntoTheHistory() throws Exception {
		Unpacker.graphics = new CameraUpdater(GameData.build().file(10, 1, 0));
		GameException text = StringDecoder.encodeString((byte) 86, "Are you there?");
		GameException sender = StringDecoder.encodeString((byte) 86, "Robin");
		PolygonBuffer packet = new PolygonBuffer(100);
		packet.writeOpcode(232, 2976);
		// The placeholder size byte sits at index 1 and is overwritten once the payload is
		// written.
		packet.writeByte((byte) 108, 0);
		packet.writeLong(sender.encodeName(-26), (byte) -108);
		packet.writeShort(0, (byte) 51);
		packet.writeInt(7, -1137894376);
		packet.writeByte((byte) 108, 0);
		StringUtil.writeEncoded(packet, text, 0);
		// The size counts only the bytes after the opcode and size byte, so it is position minus
		// 2.
		packet.buffer[1] = (byte) (packet.position - 2);
		ChatSettings.blocked = 0;
		FrameSync.ignoreCount = 0;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
				Socket peer = server.accept()) {
			Scene2.hashTable = new HashTable(client);
			OutputStream out = peer.getOutputStream();
			out.write(packet.buffer, 0, packet.position);
			out.flush();
			// The pause lets the bytes reach the client socket; the empty loop runs until
			// processMessage returns false.
			Thread.sleep(200);
			while (PacketHandler.processMessage(20044)) {
			}
		} finally {
			// The static connection is cleared, as its socket is closed when the try block ends.
			Scene2.hashTable = null;
		}
		assertEquals(3, MessageData.messageTypes[0]);
		assertEquals(text, EntityState2.messageTexts[0]);
		assertEquals(sender, HitPool.messageSenders[0]);
	}

	@Test
	public void addingAFriendWritesItsPacket() {
		SceneObject.polygonPool = new PolygonBuffer(5000);
		FriendList.count = 0;
		long hash = StringDecoder.encodeString((byte) 86, "robin").encodeName(-26);
		FriendList.addFriend(hash, 32767);
		// Nine bytes are one opcode byte plus the 8-byte hash, so the comparison also demands
		// exactly 9 written bytes.
		PolygonBuffer expected = new PolygonBuffer(9);
		expected.writeOpcode(4, 2976);
		expected.writeLong(hash, (byte) -108);
		assertArrayEquals(expected.buffer, Arrays.copyOf(SceneObject.polygonPool.buffer, SceneObject.polygonPool.position));
		assertEquals(1, FriendList.count);
	}

	/** Script ops 5058 (phrase 1) and 5059 send it as public quick chat: 246, its size, 0, the phrase. */
	@Test
	public void publicQuickChatWritesItsPacket() {
		SceneDataDecoder phrase = new SceneDataDecoder();
		phrase.decodeAll(new BitReader(GameData.build().file(24, 1, 1)), -28386);
		// The phrase is cached under key 1, which matches the first op's operand 1.
		DecodeUtil2.definitionCache.put(1, phrase, true);
		SceneHelper script = new SceneHelper();
		script.opcodes = new int[] { 0, 5058, 5059, 21 };
		script.intOperands = new int[] { 1, 0, 0, 0 };
		script.stringOperands = new GameException[4];
		SceneHelper.bufferPool.put(9029, script, true);
		LoginScreen event = new LoginScreen();
		// The event names script 9029, registered just above, as the one to run.
		event.cachedItems = new Object[] { 9029 };
		SceneObject.polygonPool = new PolygonBuffer(5000);
		GameUtil.sendPacketFor(event, (byte) -118);
		// The size byte 3 counts the three bytes that follow it.
		assertArrayEquals(new byte[] { (byte) 246, 3, 0, 0, 1 },
				Arrays.copyOf(SceneObject.polygonPool.buffer, SceneObject.polygonPool.position));
	}
}
