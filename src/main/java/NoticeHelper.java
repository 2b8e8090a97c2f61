final class NoticeHelper {
	static GameException notice = StringDecoder.encodeString((byte) 86, "Please enter your username");
}
