/**
 * Holds mainTitle, the text StringDecoder.encodeString makes from "title" at class load.
 */
final class TitleNames {
	static GameException mainTitle = StringDecoder.encodeString((byte) 86, "title");
}
