/**
 * Holds one static text, the encoded prefix "scroll:", built once at class initialisation.
 */
final class ScrollEffect {

	static GameException effectPrefix3 = StringDecoder.encodeString((byte) 86, "scroll:");
}
