package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the update server, a server that is not here. It serves the game data of
 * GameData.build() on this machine over the update protocol: the client sends 4-byte messages
 * ([0 normal | 1 urgent][archive][group u16], [2|3][0][0][0] logged in or out, [4][key][0][0]
 * the XOR key); for each request it answers [archive][group u16] and the container (type, length,
 * data), cut into blocks of 512 bytes with a 0xFF byte before each block after the first, every
 * byte XORed with the key. Urgent requests are answered first. Group 255 of archive N is N's
 * index; (255, 255) is the master table, one CRC per archive index.
 *
 * Run: java -cp target/classes standin.UpdateServer [port] (default 43595).
 */
public final class UpdateServer {
	private final UpdateData data;
	private final ServerSocket server;
	private final ConcurrentHashMap<Integer, byte[]> answers = new ConcurrentHashMap<>();

	/** Listens on port (0: any free port) for clients of data. */
	public UpdateServer(UpdateData data, int port) throws IOException {
		this.data = data;
		server = new ServerSocket(port);
	}

	public static void main(String[] args) throws IOException {
		UpdateServer server = new UpdateServer(GameData.build(), args.length > 0 ? Integer.parseInt(args[0]) : 43595);
		System.out.println("Stand-in update server on port " + server.port());
		server.run();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Serves in a background thread. */
	public UpdateServer start() {
		Thread thread = new Thread(this::run, "stand-in update server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void close() throws IOException {
		server.close();
	}

	private void run() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				Thread thread = new Thread(() -> serve(client), "stand-in update client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		ArrayDeque<Integer> urgent = new ArrayDeque<>();
		ArrayDeque<Integer> normal = new ArrayDeque<>();
		int key = 0;
		try (client) {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			byte[] message = new byte[4];
			while (true) {
				// Wait for a message when there is nothing to answer; else take what has come.
				while (urgent.isEmpty() && normal.isEmpty() || in.available() >= 4) {
					in.readFully(message);
					int type = message[0] & 0xff;
					int request = (message[1] & 0xff) << 16 | (message[2] & 0xff) << 8 | message[3] & 0xff;
					if (type == 0)
						normal.add(request);
					else if (type == 1)
						urgent.add(request);
					else if (type == 4)
						key = message[1] & 0xff;
					else if (type != 2 && type != 3)
						return;
				}
				int request = urgent.isEmpty() ? normal.poll() : urgent.poll();
				byte[] answer = answer(request >> 16, request & 0xffff);
				if (answer == null) {
					System.err.println("stand-in update server: no group " + (request >> 16) + "," + (request & 0xffff));
					continue;
				}
				out.write(blocks(answer, key));
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The archive, group and container of an answer, or null when the data lacks it. */
	private byte[] answer(int archive, int group) {
		byte[] answer = answers.get(archive << 16 | group);
		if (answer != null)
			return answer;
		byte[] container;
		if (archive == 255 && group == 255)
			container = master();
		else if (archive == 255)
			container = index(group);
		else
			container = data.group(archive, group);
		if (container == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(archive);
		UpdateData.writeShort(out, group);
		out.writeBytes(container);
		answer = out.toByteArray();
		answers.put(archive << 16 | group, answer);
		return answer;
	}

	/** An archive's index; an archive the data does not hold has an index without groups. */
	private byte[] index(int archive) {
		byte[] index = data.index(archive);
		return index != null ? index : UpdateData.container(new byte[] { 5, 0, 0, 0 });
	}

	/** The master table: the CRC of the index of each archive id, 0 to 254. */
	private byte[] master() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int archive = 0; archive < 255; archive++)
			UpdateData.writeInt(out, UpdateData.crc(index(archive)));
		return UpdateData.container(out.toByteArray());
	}

	/** The answer as sent: a 0xFF byte before each further block of 512, all XORed with key. */
	private static byte[] blocks(byte[] answer, int key) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < answer.length; i++) {
			if (i > 0 && i % 512 == 0)
				out.write(0xff ^ key);
			out.write(answer[i] ^ key);
		}
		return out.toByteArray();
	}
}
