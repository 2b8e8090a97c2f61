/**
 * Holds one text, built at class load by StringDecoder.encodeString.
 */
final class JournalTexts {
	static GameException journalText = StringDecoder.encodeString((byte) 86, "Journal");
}
