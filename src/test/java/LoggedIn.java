import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The tests that feed the logged-in client (InterfaceTest's login) packets of their own
 * (ZonePacketsTest.feed), after the packets the stand-in game server sent.
 */
abstract class LoggedIn {
	@BeforeClass
	public static void logIn() throws Exception {
		// Each subclass logs in anew through InterfaceTest's login and logs out after its tests.
		InterfaceTest.logIn();
	}

	@AfterClass
	public static void logOut() throws Exception {
		InterfaceTest.logOut();
	}

	/** Reads the packets the server sent so far, so that the next one fed starts a packet. */
	static void readSent() throws Exception {
		// Goes on while a packet was read or one is half-read; at most 200 tries 2 ms apart.
		for (int tick = 0; tick < 200 && (PacketHandler.processMessage(20044) || PacketHandler.packetState.opcode != -1); tick++)
			Thread.sleep(2);
	}

	/**
	 * ByteArrayOutputStream.write keeps only the low 8 bits of each value.
	 */
	static void write(ByteArrayOutputStream out, int... bytes) {
		for (int value : bytes)
			out.write(value);
	}
}
