/**
 * Holds secondParam, the encoded "&second=" query-string key text, made at class load.
 */
final class UrlNumbers {
	static GameException secondParam = StringDecoder.encodeString((byte) 86, "&second=");
}
