import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

import standin.UpdateData;
import standin.UpdateServer;

/**
 * Error paths of the update connection and the disk cache: a group whose bytes do not match the
 * CRC the archive's index lists is not delivered, neither from the server (the connection is
 * dropped, a new XOR key chosen and the request sent again) nor from the disk (the server is
 * asked); an idle connection is not taken for a lost one; a disk store never reads or writes a sector whose header names another file.
 */
public class UpdateErrorsTest {
	private static final int ARCHIVE = 24;

	@Test
	public void aGroupThatFailsItsCrcIsAskedAgainUnderANewKey() throws Exception {
		// 1500 bytes, so the group spans more than one 512-byte block.
		byte[] file = bytes(1, 1500);
		UpdateData data = new UpdateData();
		data.putFile(ARCHIVE, 5, 0, file);
		UpdateServer first = new UpdateServer(data, 0).start();
		UpdateServer second = null;
		try {
			start(first.port());
			// Key 0: no key message; every key chosen after an error is 1 to 254.
			TileRenderer2.tileFlags = 0;
			ModelColors archive = indexed();
			// The server's group now differs from the index it has sent.
			data.putFile(ARCHIVE, 5, 0, bytes(2, 1500));
			HashTable connection = EntityState.connection;
			// Runs until the connection object is replaced or dropped, or 5 s pass; on every pass
			// the failed group must stay undelivered.
			for (long end = System.currentTimeMillis() + 5000; EntityState.connection == connection && System.currentTimeMillis() < end;) {
				assertNull(archive.getFile(0, 0, 5));
				tick();
			}
			assertNull(EntityState.connection);
			assertNull(archive.getFile(0, 0, 5));
			// A nonzero key shows that a new one was chosen after the error.
			assertNotEquals(0, TileRenderer2.tileFlags);

			// The next connection, to a server of the right data, sends the new key and asks again.
			data.putFile(ARCHIVE, 5, 0, file);
			second = new UpdateServer(data, 0).start();
			// The next connection goes to the second server's port.
			PacketHandler.reservedCounter = second.port();
			MinimapRenderer.state = 0L; // the pause after an error is over
			assertArrayEquals(file, read(archive));
		} finally {
			drop();
			TileRenderer2.tileFlags = 0;
			first.close();
			if (second != null)
				second.close();
		}
	}

	@Test
	public void aRequestAfterAnIdleHalfMinuteKeepsTheConnection() throws Exception {
		byte[] file = bytes(7, 1500);
		UpdateData data = new UpdateData();
		data.putFile(ARCHIVE, 5, 0, file);
		UpdateServer server = new UpdateServer(data, 0).start();
		try {
			start(server.port());
			ModelColors archive = indexed();
			HashTable connection = EntityState.connection;
			// nothing asked for and nothing received for 31 seconds, then a group is asked for
			MinimapRenderer.state = Clock.now(0) - 31000L;
			assertNull(archive.getFile(0, 0, 5));
			UpdateConnection.process();
			// The same connection object shows the idle time was not taken for a lost connection.
			assertSame(connection, EntityState.connection);
			assertArrayEquals(file, read(archive));
		} finally {
			drop();
			server.close();
		}
	}

	@Test
	public void aWrongDiskCopyIsFetchedFromTheServer() throws Exception {
		byte[] file = bytes(3, 1500);
		UpdateData data = new UpdateData();
		data.putFile(ARCHIVE, 5, 0, file);
		UpdateServer server = new UpdateServer(data, 0).start();
		File cache = Files.createTempDirectory("cache").toFile();
		try {
			start(server.port());
			UpdateConnection.openCache(cache);
			// The disk holds another copy of the group, with its revision (1) after it.
			byte[] stale = new byte[600];
			new Random(4).nextBytes(stale);
			stale[598] = 0;
			stale[599] = 1;
			// The copy goes straight to the disk store, bypassing the server.
			store(ARCHIVE).write(5, stale, stale.length, 0);
			// The disk copy fails the index's CRC, so the bytes must be the server's.
			assertArrayEquals(file, read(DecodeUtil.createConnection((byte) 127, ARCHIVE, true, false, false)));
		} finally {
			drop();
			server.close();
			closeCache(cache);
		}
	}

	@Test
	public void aWriteLeavesTheSectorOfAnotherFileAlone() throws Exception {
		File cache = Files.createTempDirectory("cache").toFile();
		// A write of file 0 of store 23 cut short: its index entry (600 bytes from sector 1) is
		// on the disk, its sector is not.
		try (RandomAccessFile index = new RandomAccessFile(new File(cache, "cache.idx23"), "rw")) {
			// Entry for file 0: a 3-byte length, 0 * 65536 + 2 * 256 + 88 = 600, then a 3-byte
			// start sector, 1.
			index.write(new byte[] { 0, 2, 88, 0, 0, 1 });
		}
		try {
			UpdateConnection.openCache(cache);
			SourceSprite cut = store(23);
			SourceSprite other = store(ARCHIVE);
			byte[] file = bytes(5, 700);
			other.write(5, file, file.length, 0); // sectors 1 and 2
			// Sector 1 now has another file's header, so the cut file reads as absent, not as that
			// file's bytes.
			assertNull(cut.read((byte) 0, 0));
			byte[] again = bytes(6, 900);
			// The rewrite must take free sectors and leave sectors 1 and 2 to file 5.
			assertTrue(cut.write(0, again, again.length, 0));
			assertArrayEquals(file, other.read((byte) 0, 5));
			assertArrayEquals(again, cut.read((byte) 0, 0));
		} finally {
			closeCache(cache);
		}
	}

	/** The store of an archive's groups, as DecodeUtil.createConnection makes it. */
	private static SourceSprite store(int archive) {
		return new SourceSprite(archive, LightingRenderer.pendingTask, Renderable.slots[archive], 1000000);
	}

	private static void closeCache(File cache) {
		// Clearing these statics keeps later tests from using this cache, whose files are deleted
		// next.
		LightingRenderer.pendingTask = null;
		ClientConfig.resourceProvider = null;
		SceneObject.modelCache = null;
		// The files go first, since a directory that still has entries is not deleted.
		for (File entry : cache.listFiles())
			entry.delete();
		cache.delete();
	}

	private static byte[] bytes(long seed, int length) {
		byte[] bytes = new byte[length];
		new Random(seed).nextBytes(bytes);
		return bytes;
	}

	/** A fresh connection to the server on port, without a disk cache. */
	private static void start(int port) {
		// A connection left by an earlier test would otherwise serve this test's requests.
		drop();
		ServerInfo.address = "localhost";
		PacketHandler.reservedCounter = port;
		LightingRenderer.pendingTask = null;
		ClientConfig.resourceProvider = null;
	}

	/** Drops the update connection (one another test left, or this test's), as if it were lost. */
	private static void drop() {
		if (EntityState.connection != null)
			EntityState.connection.close(false);
		EntityState.connection = null;
		MinimapRenderer.state = 0L;
	}

	/** One tick of the update connection, as the game tick runs it. */
	private static void tick() throws InterruptedException {
		UpdateConnection.process();
		// The pause lets the server's thread answer before the next pass.
		Thread.sleep(2);
	}

	/** The test archive, once the update connection has brought its index. */
	private static ModelColors indexed() throws InterruptedException {
		ModelColors archive = DecodeUtil.createConnection((byte) 127, ARCHIVE, true, false, false);
		// Gives up after 5 s and returns the archive anyway; the test's later asserts then fail.
		for (long end = System.currentTimeMillis() + 5000; !archive.indexLoaded() && System.currentTimeMillis() < end;)
			tick();
		return archive;
	}

	/** File 0 of group 5, running the update connection as the game tick does until it comes. */
	private static byte[] read(ModelColors archive) throws InterruptedException {
		// The connection is ticked after each attempt; after 5 s this gives null.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; tick()) {
			if (archive.indexLoaded()) {
				byte[] bytes = archive.getFile(0, 0, 5);
				if (bytes != null)
					return bytes;
			}
		}
		return null;
	}
}
