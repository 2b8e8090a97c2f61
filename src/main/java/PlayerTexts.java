/**
 * Holds two texts made by StringDecoder.encodeString, the English Player and the German Aufheben.
 */
final class PlayerTexts {
	static GameException playerText = StringDecoder.encodeString((byte) 86, "Player");
	static GameException germanPickupText = StringDecoder.encodeString((byte) 86, "Aufheben");
}
