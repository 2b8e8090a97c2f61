/**
 * Keeps the encoded prompt text that asks the user for a password.
 */
final class LocHelper {
	static GameException message = StringDecoder.encodeString((byte) 86, "Please enter your password");
}
