/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class LayoutData {
	static GameException memoryUnit = StringDecoder.encodeString((byte) 86, "k");
}
