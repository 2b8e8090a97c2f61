/**
 * Keeps the encoded text "Code" as a GameException built by StringDecoder.
 */
final class LoginCodes {
	static GameException codeText = StringDecoder.encodeString((byte) 86, "Code");
}
