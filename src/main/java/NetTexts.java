/**
 * Holds one German error text, encoded once by StringDecoder.encodeString at class load.
 */
final class NetTexts {
	static GameException germanPendingError = StringDecoder.encodeString((byte) 86, "Verbindungsfehler");
}
