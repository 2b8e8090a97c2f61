/**
 * Holds thirdParam, the encoded "&third=" query-string key text, made at class load.
 */
final class UrlParams {
	static GameException thirdParam = StringDecoder.encodeString((byte) 86, "&third=");
}
