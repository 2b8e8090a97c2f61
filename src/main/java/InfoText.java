/**
 * Holds the word Notice as text, built once when the class loads.
 */
final class InfoText {
	static GameException noticeLine1 = StringDecoder.encodeString((byte) 86, "Notice");
}
