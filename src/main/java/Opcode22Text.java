/**
 * Holds a Login failed line, encoded once by StringDecoder.encodeString when loaded.
 */
final class Opcode22Text {
	static GameException line2 = StringDecoder.encodeString((byte) 86, "Login failed");
}
