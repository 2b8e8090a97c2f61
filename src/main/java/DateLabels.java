/**
 * Keeps the encoded text " GMT", including its leading space, built at class load.
 */
final class DateLabels {
	static GameException timeSuffix = StringDecoder.encodeString((byte) 86, " GMT");
}
