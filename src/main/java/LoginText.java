final class LoginText {
	static GameException progressText = StringDecoder.encodeString((byte) 86, "Loading");
	static GameException line1 = StringDecoder.encodeString((byte) 86, "");
	static GameException line2 = StringDecoder.encodeString((byte) 86, "");
	static GameException line3 = StringDecoder.encodeString((byte) 86, "");
	static GameException username = StringDecoder.encodeString((byte) 86, "");
	static GameException password = StringDecoder.encodeString((byte) 86, "");
	static GameException blankText = StringDecoder.encodeString((byte) 86, "");
}
