/**
 * Holds one text constant that StringDecoder.encodeString builds when the class loads.
 */
final class WalkerTable {
	static GameException defaultText = StringDecoder.encodeString((byte) 86, "");
}
