/**
 * Holds one Login failed line, built by StringDecoder.encodeString at class load.
 */
final class Opcode27Text {
	static GameException line2 = StringDecoder.encodeString((byte) 86, "Login failed");
}
