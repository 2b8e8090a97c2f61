/**
 * Holds one static text that StringDecoder.encodeString builds when the class loads.
 */
final class ScreenText {
	static GameException noticeLine3 = StringDecoder.encodeString((byte) 86, "");
}
