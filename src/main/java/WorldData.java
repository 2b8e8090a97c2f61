/**
 * Holds one text constant built by StringDecoder.encodeString from "Region".
 */
final class WorldData {
	static GameException germanRegionText = StringDecoder.encodeString((byte) 86, "Region");
}
