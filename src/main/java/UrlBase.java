final class UrlBase {
	/**
	 * Start of the address of a world page.
	 */
	static GameException prefix = StringDecoder.encodeString((byte) 86, "http://");
}
