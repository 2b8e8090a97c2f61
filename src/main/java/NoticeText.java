/**
 * Holds the Notice title text, encoded once when the class loads.
 */
final class NoticeText {
	static GameException title = StringDecoder.encodeString((byte) 86, "Notice");
}
