/**
 * Holds one text constant built by StringDecoder.encodeString from "Full".
 */
final class WorldStatus {
	static GameException fullText = StringDecoder.encodeString((byte) 86, "Full");
}
