/**
 * Holds the German walk menu text, encoded once at class load.
 */
final class OptionTexts {
	static GameException germanWalkText = StringDecoder.encodeString((byte) 86, "Hierhin gehen");
}
