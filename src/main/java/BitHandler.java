/**
 * Holds an Entity link target and static helpers: a gated write of ChatArchive.counter under
 * SourceSprite.lock, a call that drops bitTable, and an unsigned shift. Each static helper counts
 * its calls and rethrows runtime failures wrapped with its arguments.
 */
final class BitHandler extends PacketHandler {
	static int[] bitTable = new int[128];
	static int spareCount;
	static int writeCount;
	static final void setCurrent(int i, int value) {
		try {
			writeCount++;

			// Only the exact argument -1066663896 stores value; any other argument leaves the
			// counter unchanged.
			if (!(i != -1066663896)) {
				synchronized (SourceSprite.lock) {
					ChatArchive.counter = value;
				}
			}
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("be.C(").append(i).append(',').append(value).append(')')
					.toString());
		}
	}

	public static void clearBits(int i) {
		try {

			// The division throws ArithmeticException for i from -15 to 69, which is then wrapped,
			// so bitTable is cleared only for i outside that range.
			int check = 91 / ((i - 27) / 43);
			bitTable = null;

		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("be.A(").append(i).append(')').toString());
		}
	}

	public BitHandler() {}

	BitHandler(Entity linkTarget) {
		this.linkTarget = linkTarget;
	}

	static int flags2 = 0;

	Entity linkTarget;
	static int shiftCount;

	static final int extractNibble(boolean bl, int value) {
		try {
			shiftCount++;
			if (!bl) {
				flags2 = -103;
			}

			// Java keeps only the low five bits of a shift count, so this is value >>> 8;
			// 0x12345678 gives 0x123456.
			return value >>> -1066663896;
		} catch (RuntimeException e) {
			throw GameException.wrapException(e, new StringBuffer("be.B(").append(bl).append(',').append(value)
					.append(')').toString());
		}
	}

}
