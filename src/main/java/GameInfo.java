/**
 * Holds one shared encoded string: a German "please wait, reconnecting" message.
 */
final class GameInfo {
	static GameException germanReestablishText = StringDecoder.encodeString((byte) 86, "Bitte warten Verbindung wird wiederhergestellt");
}
