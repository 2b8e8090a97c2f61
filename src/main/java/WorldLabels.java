final class WorldLabels {
	static GameException worldLabel = StringDecoder.encodeString((byte) 86, "World");
}
