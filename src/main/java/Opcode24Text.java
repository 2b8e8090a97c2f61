/**
 * Holds the Login failed text as a GameException created at class load.
 */
final class Opcode24Text {
	static GameException line2 = StringDecoder.encodeString((byte) 86, "Login failed");
}
