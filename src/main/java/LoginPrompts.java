/**
 * Keeps the encoded username label, which ends with a trailing space.
 */
final class LoginPrompts {
	static GameException usernameLabel = StringDecoder.encodeString((byte) 86, "Username: ");
}
