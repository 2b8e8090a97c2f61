import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Packet 192, read by the client's packet loop from its game connection (the script's bytes last
 * first, each plus 128), reaches BrowserScript.evalScript with the script's text, which the
 * page-bridge stand-in writes to standard output.
 */
public class BrowserScriptTest {
	@Test
	public void packet192EvaluatesItsScript() throws Exception {
		byte[] script = "document.title = 'x';".getBytes("ISO-8859-1");
		PrintStream stdout = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
				Socket server = listener.accept()) {
			OutputStream out = server.getOutputStream();
			// The size is a big-endian short with high byte 0, so the script must stay under 256
			// bytes.
			out.write(new byte[] { (byte) 192, 0, (byte) script.length });
			for (int i = script.length - 1; i >= 0; i--)
				out.write(script[i] + 128);
			out.flush();
			Scene2.hashTable = new HashTable(client);
			// Output is captured only while the packet is read; finally puts the old stream back
			// even on failure.
			System.setOut(new PrintStream(seen, true));
			// processMessage is false until a whole packet has been read; up to 1000 tries of 2
			// ms.
			for (int tries = 0; !PacketHandler.processMessage(20044) && tries < 1000; tries++)
				Thread.sleep(2);
		} finally {
			System.setOut(stdout);
			Scene2.hashTable = null;
		}
		assertTrue(seen.toString(), seen.toString().contains("Page script: document.title = 'x';"));
	}
}
