/**
 * Holds fourthParam, the encoded "&fourth=" query-string key text, made at class load.
 */
final class UrlKeys {
	static GameException fourthParam = StringDecoder.encodeString((byte) 86, "&fourth=");
}
