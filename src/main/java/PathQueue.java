/**
 * Envelope and vibrato settings a music patch (Model) shares between its notes: attack and
 * release envelopes as (position, level) byte pairs with their rates, an exponential decay with
 * its rate, and vibrato depth, rate and delay. SceneState applies them to each voice.
 */
final class PathQueue {
	byte[] attackEnvelope;
	byte[] releaseEnvelope;
	int attackRate;
	int releaseRate;
	int decay;
	int decayRate;
	int vibratoDepth;
	int vibratoRate;
	int vibratoDelay;

	/**
	 * CRC-64 table (reflected ECMA polynomial) the kit-model cache key is hashed with.
	 */
	static long[] crcTable = new long[256];
	static GameException germanHolderText = StringDecoder.encodeString((byte) 86, "Halter");
	static GameException queueText = StringDecoder.encodeString((byte) 86, "Queue");

	static {
		// Reflected table: shift right eight times, xoring in the polynomial whenever the bit
		// shifted out is 1. Entry 0 stays 0.
		for (int i = 0; i < 256; i++) {
			long value = i;
			for (int bit = 0; bit < 8; bit++) {
				if ((value & 1L) == 1L)
					value = value >>> 1 ^ 0xc96c5795d7870f42L;
				else
					value >>>= 1;
			}
			crcTable[i] = value;
		}
	}
}
