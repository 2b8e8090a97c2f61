/**
 * Three German texts, for element, task and label, and the English word Clan, each built by
 * StringDecoder.encodeString when the class loads.
 */
final class ClanTexts {
	static GameException germanWidgetText = StringDecoder.encodeString((byte) 86, "Element");
	static GameException germanTaskText = StringDecoder.encodeString((byte) 86, "Aufgabe");
	static GameException germanLabelText = StringDecoder.encodeString((byte) 86, "Beschriftung");
	static GameException clanText = StringDecoder.encodeString((byte) 86, "Clan");
}
