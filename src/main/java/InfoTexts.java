/**
 * Holds the German words Objekt and Hinweis as texts, built at class load.
 */
final class InfoTexts {
	static GameException germanActorText = StringDecoder.encodeString((byte) 86, "Objekt");
	static GameException germanHintText = StringDecoder.encodeString((byte) 86, "Hinweis");
}
