/**
 * The bit length of a number, with a few counters and German texts kept here.
 */
final class MathUtil {
	/**
	 * Stays 0 until it is counted.
	 */
	static int packet243Count;
	static int ticksSinceFlush;
	static GameException germanErrorText = StringDecoder.encodeString((byte) 86, "Fehler");
	static GameException germanSecondLabel = StringDecoder.encodeString((byte) 86, " steht bereits auf Ihrer Ignorierliste");
	/**
	 * The number of bits value needs: 0 for 0, 1 for 1, 3 for 5. A negative value needs 32. The
	 * guard is not used.
	 */
	static final int bitLength(int guard, int value) {
		int bits = 0;
		while (value != 0) {
			bits++;
			// Unsigned shift, so a negative value ends after 32 steps instead of keeping its sign
			// bit forever.
			value >>>= 1;
		}
		return bits;
	}
}
