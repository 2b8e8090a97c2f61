final class LookupTables {
	/**
	 * Size of each incoming packet by opcode; -1 for a byte length prefix, -2 for a short one.
	 */
	static int[] packetSizes = new int[256];
}
