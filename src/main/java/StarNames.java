final class StarNames {
	static GameException starsText = StringDecoder.encodeString((byte) 86, "stars");
}
