/**
 * Holds the encoded prefix text "duelreq:", built once when the class loads.
 */
final class RequestText {
	static GameException duelRequestPrefix = StringDecoder.encodeString((byte) 86, "duelreq:");
}
