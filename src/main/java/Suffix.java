/**
 * Holds four static text constants, each built once when the class loads by passing a fixed string
 * to StringDecoder.encodeString.
 */
final class Suffix {
	static GameException germanDefinitionText = StringDecoder.encodeString((byte) 86, "Definition");
	static GameException germanRegionText = StringDecoder.encodeString((byte) 86, "Region");
	static GameException germanInvitedMessage = StringDecoder.encodeString((byte) 86, "Eingeladen");
	static GameException germanActiveLabel = StringDecoder.encodeString((byte) 86, "Aktiv");
}
