/**
 * Holds the text "secondary icons", built by StringDecoder.encodeString at class load.
 */
final class SecondaryNames {
	static GameException secondaryName = StringDecoder.encodeString((byte) 86, "secondary icons");
}
