/**
 * One exchange offer slot, as the server last sent it. The state byte holds the status in its
 * low three bits (0 for an empty slot) and the offer type in bit 3; then come the item, the price
 * per item, the amount asked for, the amount done so far and the coins spent so far.
 */
final class ItemContainer {

	int state;
	int itemId;
	int price;
	int count;
	int completedCount;
	int spent;

	/**
	 * Leaves every field 0, so the status reads as an empty slot.
	 */
	ItemContainer() {
	}

	/**
	 * The read order must match the packet: one byte, one short and four ints, 19 bytes in all.
	 */
	ItemContainer(BitReader buffer) {
		state = buffer.readUnsignedByte(-1797813752);
		itemId = buffer.readUnsignedShort((byte) -100);
		price = buffer.readInt(-126);
		count = buffer.readInt(-126);
		completedCount = buffer.readInt(-126);
		spent = buffer.readInt(-126);
	}

	/**
	 * The status: 0 for an empty slot. The guard is not used.
	 */
	final int getStatus(int guard) {
		return state & 0x7;
	}

	/**
	 * 1 when bit 3 of the state is set, else 0. The guard is not used.
	 */
	final int getType(int guard) {
		// For example, state 0x0B gives status 3 and type 1.
		return (state & 0x8) == 0 ? 0 : 1;
	}
}
