/**
 * Holds germanFriendText, made once by StringDecoder.encodeString from a fixed word.
 */
final class UiStrings {
	static GameException germanFriendText = StringDecoder.encodeString((byte) 86, "Freund");
}
