import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import standin.UpdateData;
import standin.UpdateServer;

/**
 * Start job: an archive made as the program makes it gets its index and a gzip-packed group from
 * the stand-in update server through the client's update connection (XOR key set), and reads a
 * file out of it; a second archive then reads the same file back from the disk cache alone.
 */
public class UpdateServerTest {

	@Test
	public void archiveReadsAFileFromTheServerThenFromTheDisk() throws Exception {
		// 2000 random bytes and 4000 zeros: packed with gzip, and longer than one 512-byte block.
		byte[] file = new byte[6000];
		new Random(1).nextBytes(file);
		Arrays.fill(file, 2000, 6000, (byte) 0);
		UpdateData data = new UpdateData();
		data.putFile(3, 5, 0, file);
		// A second file, so the group holds more than the one read back.
		data.putFile(3, 5, 1, new byte[] { 1, 2, 3 });
		UpdateServer server = new UpdateServer(data, 0).start();
		File cache = Files.createTempDirectory("cache").toFile();
		try {
			drop();
			MinimapRenderer.state = 0L;
			ServerInfo.address = "localhost";
			PacketHandler.reservedCounter = server.port();
			// A nonzero key, so this connection sends a key message and the server's bytes come
			// XORed.
			TileRenderer2.tileFlags = 0x5a;
			UpdateConnection.openCache(cache);
			assertArrayEquals(file, read(DecodeUtil.createConnection((byte) 127, 3, true, false, false)));

			// No server now: the index and the group come from the disk cache, checked.
			server.close();
			drop();
			ObjectSet.errorCount++;
			MinimapRenderer.state = Clock.now(0);
			assertArrayEquals(file, read(DecodeUtil.createConnection((byte) 127, 3, true, false, false)));
		} finally {
			drop();
			MinimapRenderer.state = 0L;
			LightingRenderer.pendingTask = null;
			ClientConfig.resourceProvider = null;
			SceneObject.modelCache = null;
			TileRenderer2.tileFlags = 0;
			// The files go first, since a directory that still has entries is not deleted.
			for (File entry : cache.listFiles())
				entry.delete();
			cache.delete();
		}
	}

	/** Drops the update connection (one another test left, or this test's), as if it were lost. */
	private static void drop() {
		if (EntityState.connection != null)
			EntityState.connection.close(false);
		EntityState.connection = null;
	}

	/** File 0 of group 5, running the update connection as the game tick does until it comes. */
	private static byte[] read(ModelColors archive) throws InterruptedException {
		// 10 s allows for a connect, the index and a group of more than one block.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			UpdateConnection.process();
			if (archive.indexLoaded()) {
				byte[] bytes = archive.getFile(0, 0, 5);
				if (bytes != null)
					return bytes;
			}
			Thread.sleep(5);
		}
		return null;
	}
}
