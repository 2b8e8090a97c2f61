/**
 * Holds one text constant built by StringDecoder.encodeString from "Taste".
 */
final class WorldTexts {
	static GameException germanKeyText = StringDecoder.encodeString((byte) 86, "Taste");
}
