/**
 * Keeps the encoded word "Area" as a GameException text constant.
 */
final class MapArea {
	static GameException areaLabel = StringDecoder.encodeString((byte) 86, "Area");
}
