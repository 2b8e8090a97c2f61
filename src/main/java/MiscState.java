/**
 * Keeps the encoded suffix text that says someone has logged in.
 */
final class MiscState {
	static GameException loggedInSuffix = StringDecoder.encodeString((byte) 86, " has logged in");
}
