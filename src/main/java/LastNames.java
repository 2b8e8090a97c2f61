/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class LastNames {
	static GameException groupName = StringDecoder.encodeString((byte) 86, "last");
}
