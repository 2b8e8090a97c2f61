/**
 * The suffix of amounts shown in thousands.
 */
final class Labels {
	static GameException thousands = StringDecoder.encodeString((byte) 86, "K");
}
