/**
 * Holds a shared Sprite and one text constant built when the class loads.
 */
final class WorldButton {
	static GameException noticeLine4 = StringDecoder.encodeString((byte) 86, "");
	static Sprite sprite;
}
