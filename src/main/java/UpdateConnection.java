import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * The update-server connection, run from the game tick: it opens the socket, sends the queued
 * file requests (4 bytes each: 0 normal or 1 urgent, the archive, the group as a short) and
 * reads the answers (an 8-byte header of archive, group, container type and length, then the
 * rest of the container, cut into blocks of 512 bytes with a 0xFF byte before each block after
 * the first, every byte XORed with the key of TileRenderer2.tileFlags). A checked answer goes to
 * the archive that asked for it.
 */
final class UpdateConnection {
	/**
	 * CRC of each archive's index, from the master table (255, 255); null until it arrives.
	 */
	static int[] indexCrcs;
	/**
	 * The master table request, sent first on each connection.
	 */
	private static FileRequest master = new FileRequest();

	/**
	 * Opens the disk cache in dir: the data file, one index file per archive and the index file
	 * of the archive indexes (store 255), and the uid file the login sends. Without it the
	 * archives ask the update server for all.
	 */
	static final void openCache(File dir) {
		try {
			dir.mkdirs();
			LightingRenderer.pendingTask = new TextureCache(new File(dir, "cache.dat"), "rw", -1L);
			for (int i = 0; i < Renderable.slots.length; i++)
				Renderable.slots[i] = new TextureCache(new File(dir, "cache.idx" + i), "rw", 1048576L);
			ClientConfig.resourceProvider = new SourceSprite(255, LightingRenderer.pendingTask,
					new TextureCache(new File(dir, "cache.idx255"), "rw", 1048576L), 1000000);
			SceneObject.modelCache = new TextureCache(new File(dir, "uid.dat"), "rw", 24L);
		} catch (IOException e) {
			// Only the data file and the store of archive indexes are dropped; with them null the
			// archives ask the server.
			LightingRenderer.pendingTask = null;
			ClientConfig.resourceProvider = null;
		}
	}

	/**
	 * One tick: connects when there is no connection (after a pause following an error), sends
	 * what the pending tables hold and reads what has arrived. Disk reads are delivered once the
	 * master table is known, so that each index can be checked against it.
	 */
	static final void process() {
		// Until the master table is in, disk reads stay queued.
		if (indexCrcs != null)
			GroundTileRenderer.processQueue(1);
		long now = Clock.now(0);
		if (EntityState.connection == null) {
			// After an error, connect attempts are at least 5 seconds apart, counted from the last
			// failure.
			if (ObjectSet.errorCount > 0 && now - MinimapRenderer.state < 5000L)
				return;
			try {
				SceneRenderer.connectToServer(new HashTable(new Socket(ServerInfo.address, PacketHandler.reservedCounter)), 0, GameState.state >= 25);
			} catch (IOException e) {
				++ObjectSet.errorCount;
				MinimapRenderer.state = now;
			}
			// A failed connect leaves the connection null; the next tick tries again.
			if (EntityState.connection == null)
				return;
			// The server's data may have changed since the last connection: the master table is
			// asked for again, unless connectToServer has put it back among the pending requests.
			indexCrcs = null;
			if (master.next == null) {
				// Key 0xff00ff = 255 << 16 | 255, archive 255, group 255.
				RequestPool.urgentPending.put(master, (byte) -14, 0xff00ffL);
				++BitReader.urgentPendingCount;
			}
		}
		try {
			// With nothing in flight the idle clock restarts, so the 30-second timeout only counts
			// time spent waiting for answers.
			if (RequestCounters.urgentActiveCount + NetCounters.normalActiveCount == 0)
				MinimapRenderer.state = now;
			// Requests are sent before reading, so answers to this tick's requests can already be
			// read.
			send();
			receive(now);
		} catch (IOException e) {
			// Any read or write error drops the connection; the next attempt then waits 5 seconds.
			EntityState.connection.close(false);
			EntityState.connection = null;
			++ObjectSet.errorCount;
			MinimapRenderer.state = now;
		}
	}

	/**
	 * Moves requests from the pending tables to the active ones, up to 20 in flight on each
	 * channel. The master table goes first, and nothing else goes before it has arrived.
	 */
	private static void send() throws IOException {
		while (RequestCounters.urgentActiveCount < 20 && BitReader.urgentPendingCount > 0) {
			// The master table is looked up by its key before anything else.
			FileRequest request = (FileRequest) RequestPool.urgentPending.get((byte) -127, 0xff00ffL);
			if (request == null) {
				// Without the master table no other urgent request is sent.
				if (indexCrcs == null)
					return;
				request = (FileRequest) RequestPool.urgentPending.first((byte) -25);
			}
			write(1, request);
			ClientState.urgentActive.put(request, (byte) -14, request.timestamp);
			--BitReader.urgentPendingCount;
			++RequestCounters.urgentActiveCount;
		}
		// Normal requests wait for the master table too; IntLookup.state counts the ones still
		// queued.
		while (indexCrcs != null && NetCounters.normalActiveCount < 20 && IntLookup.state > 0) {
			FileRequest request = (FileRequest) FireRenderer.requestQueue.popNode(0);
			write(0, request);
			ActiveRequests.normalActive.put(request, (byte) -14, request.timestamp);
			--IntLookup.state;
			++NetCounters.normalActiveCount;
		}
	}

	private static void write(int urgent, FileRequest request) throws IOException {
		// request.timestamp is archive << 16 | group; e.g. archive 7, group 300 is 459052, sent as
		// 0 or 1, 7, 0x01, 0x2C.
		BitReader message = new BitReader(4);
		message.writeByte((byte) 103, urgent);
		message.writeByte((byte) 103, (int) (request.timestamp >> 16));
		message.writeShort((int) request.timestamp, (byte) 51);
		EntityState.connection.write(0, 4, 0, message.buffer);
	}

	/**
	 * Reads what is available: the header of the next answer into ClientConfig.connectionInfo,
	 * then its body into LoginState.response, dropping the block markers. With requests in flight
	 * and nothing arriving for 30 seconds the connection counts as lost.
	 */
	private static void receive(long now) throws IOException {
		HashTable conn = EntityState.connection;
		// Only the low 8 bits are used; every byte received, markers included, is XORed with them.
		int key = TileRenderer2.tileFlags & 0xff;
		for (int available = conn.available(0); available > 0; available = conn.available(0)) {
			MinimapRenderer.state = now;
			// frameCount counts bytes since the answer began or since the last marker, header
			// included, so the first block holds the 8 header bytes and 504 container bytes. The
			// marker must decode to 0xFF.
			if (ModelLoader3.frameCount == 512) {
				byte[] marker = new byte[1];
				conn.read(1, 0, 0, marker);
				if ((marker[0] & 0xff ^ key) != 0xff)
					throw new IOException("block marker");
				ModelLoader3.frameCount = 0;
				// The marker is not stored in the answer.
				continue;
			}
			FileRequest request = SoundEnvelope.pendingSound;
			BitReader data = request == null ? ClientConfig.connectionInfo : LoginState.response;
			// The body stops before the request's padding; e.g. type 0, length 100, kind 2 gives a
			// 107-byte buffer, reading positions 5 to 104.
			int end = request == null ? 8 : data.buffer.length - request.kind;
			// Never past the part being read or the current block, so a marker is always read
			// right at 512.
			int count = Math.min(available, Math.min(end - data.position, 512 - ModelLoader3.frameCount));
			conn.read(count, 0, data.position, data.buffer);
			// Only the bytes just read are decoded.
			for (int i = data.position; i < data.position + count; i++)
				data.buffer[i] ^= key;
			data.position += count;
			ModelLoader3.frameCount += count;
			// A partial header or body keeps its position, and the next call continues it.
			if (data.position < end)
				continue;
			if (request == null)
				startResponse(data);
			else
				complete(request, data.buffer);
		}
		if (RequestCounters.urgentActiveCount + NetCounters.normalActiveCount > 0 && now - MinimapRenderer.state > 30000L)
			throw new IOException("timeout");
	}

	/**
	 * Takes the header just read: finds the active request it answers and makes its buffer, the
	 * container plus the request's padding, with the container's type and length copied in.
	 */
	private static void startResponse(BitReader header) throws IOException {
		header.position = 0;
		int archive = header.readUnsignedByte(-1797813752);
		int group = header.readUnsignedShort((byte) -122);
		int type = header.readUnsignedByte(-1797813752);
		int length = header.readInt(113);
		// The header buffer is reused for the next answer, so its position goes back to 0.
		header.position = 0;
		// Same layout as request.timestamp.
		long key = ((long) archive << 16) + group;
		FileRequest request = (FileRequest) ClientState.urgentActive.get((byte) 126, key);
		if (request == null)
			request = (FileRequest) ActiveRequests.normalActive.get((byte) 97, key);
		// An answer to no active request, or with a length outside 0 to 5000000, ends the
		// connection.
		if (request == null || length < 0 || length > 5000000)
			throw new IOException("unexpected answer " + archive + "," + group);
		// Header bytes 3 to 7 are the type and length, so the buffer starts like the container; a
		// type other than 0 reads 4 more bytes than length.
		BitReader data = new BitReader(new byte[length + (type == 0 ? 5 : 9) + request.kind]);
		System.arraycopy(header.buffer, 3, data.buffer, 0, 5);
		data.position = 5;
		SoundEnvelope.pendingSound = request;
		LoginState.response = data;
	}

	/**
	 * The answer is whole: its CRC is checked against the master table (indexes) or the
	 * archive's index (groups), then it leaves its active table and goes to the archive. On a
	 * mismatch the connection is dropped and a new XOR key chosen; the request stays active, so
	 * the reconnection sends it again.
	 */
	private static void complete(FileRequest request, byte[] data) throws IOException {
		// Cleared first, so the next bytes are read as a header.
		SoundEnvelope.pendingSound = null;
		LoginState.response = null;
		ModelLoader3.frameCount = 0;
		int archive = (int) (request.timestamp >> 16);
		int group = (int) (request.timestamp & 0xffff);
		if (request != master) {
			// For store 255 the group is an archive number; one beyond the master table expects
			// CRC 0.
			int expected = archive != 255 ? request.archive.slotChecksums[group] : group < indexCrcs.length ? indexCrcs[group] : 0;
			// The padding is left out of the checksum.
			if (Registry.checksum(0, data.length - request.kind, (byte) 0, data) != expected) {
				// 1 + random * 254 lies in [1, 255), so after & 0xff the key is 1 to 254, never 0.
				TileRenderer2.tileFlags = (byte) (1 + Math.random() * 254.0);
				throw new IOException("crc " + archive + "," + group);
			}
		}
		// The request's key shows which active table holds it; everything not urgent-active is
		// counted as normal.
		if (ClientState.urgentActive.get((byte) 126, request.timestamp) == request)
			--RequestCounters.urgentActiveCount;
		else
			--NetCounters.normalActiveCount;
		request.unlink(0);
		if (request == master) {
			BitReader table = new BitReader(Unpacker.unpack(0, data));
			// 4 bytes per archive; e.g. a 40-byte table gives 10 CRCs.
			indexCrcs = new int[table.buffer.length / 4];
			for (int i = 0; i < indexCrcs.length; i++)
				indexCrcs[i] = table.readInt(113);
		} else
			request.archive.receive(archive == 255, group, data);
	}
}
