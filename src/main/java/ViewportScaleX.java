/**
 * Holds the shared scale and centerX ints and one text constant built at class load.
 */
final class ViewportScaleX {
	static int scale;
	static GameException emptyBuffer = StringDecoder.encodeString((byte) 86, "");
	static int centerX;
}
