final class UserTexts {
	static GameException germanPolygonText = StringDecoder.encodeString((byte) 86, "Polygon");
	static GameException usernameLabel = StringDecoder.encodeString((byte) 86, "Username");
}
