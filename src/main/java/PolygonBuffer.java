final class PolygonBuffer extends BitReader {
	/**
	 * Second login message line for reply 16, too many logins.
	 */
	static GameException opcode16Line2 = StringDecoder.encodeString((byte) 86, "Please wait a few minutes before you try again");
	static int count;

	/**
	 * Read position in bits while bit access is on.
	 */
	private int bitPosition;

	PolygonBuffer(int size) {
		super(size);
	}

	/**
	 * Starts an outgoing packet: its opcode goes out as one byte. The guard is not used.
	 */
	final void writeOpcode(int opcode, int guard) {
		buffer[position++] = (byte) opcode;
	}

	/**
	 * Reads the opcode byte that starts an incoming packet. The guard is not used.
	 */
	final int readOpcode(byte guard) {
		return buffer[position++] & 0xff;
	}

	/**
	 * Starts reading single bits at the current byte position. The guard is not used.
	 */
	final void startBitAccess(int guard) {
		// Bits start at the current byte boundary.
		bitPosition = position * 8;
	}

	/**
	 * Reads count bits (1 to 32), most significant first. The guard is not used.
	 */
	final int readBits(byte guard, int count) {
		int value = 0;
		for (int i = 0; i < count; i++) {
			// The most significant bit of each byte comes first: on byte 0xA0, reading 3 bits
			// gives 5.
			int bit = buffer[bitPosition >> 3] >> (7 - (bitPosition & 7)) & 1;
			value = value << 1 | bit;
			bitPosition++;
		}
		return value;
	}

	/**
	 * Ends bit access: byte reads go on from the first whole byte after the bits read. The guard
	 * is not used.
	 */
	final void endBitAccess(int guard) {
		// Rounds up to a whole byte: 13 bits read from position 0 leave position at 2.
		position = (bitPosition + 7) / 8;
	}
}
