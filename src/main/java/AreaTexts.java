/**
 * German texts for take, area, active area and event, each built once by
 * StringDecoder.encodeString when the class loads.
 */
final class AreaTexts {
	static GameException germanTakeText = StringDecoder.encodeString((byte) 86, "Nehmen");
	static GameException germanAreaText = StringDecoder.encodeString((byte) 86, "Gebiet");
	static GameException germanActiveRegion = StringDecoder.encodeString((byte) 86, "Aktives Gebiet");
	static GameException germanEventText = StringDecoder.encodeString((byte) 86, "Ereignis");
}
