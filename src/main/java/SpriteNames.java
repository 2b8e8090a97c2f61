/**
 * Holds the text "world button", built by StringDecoder.encodeString at class load.
 */
final class SpriteNames {
	static GameException worldButton = StringDecoder.encodeString((byte) 86, "world button");
}
