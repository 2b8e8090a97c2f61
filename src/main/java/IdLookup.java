final class IdLookup {
	static int pending;
	static int dragTicks;
	static GameException germanStatusText = StringDecoder.encodeString((byte) 86, "Status");
	static GameException germanNameText = StringDecoder.encodeString((byte) 86, "Name");

	/**
	 * The value of a variable bit: bits lowBit..highBit of its variable.
	 */
	static final int resolve(int check, int varbitId) {
		Config2 varbit = KeyState.lookup(varbitId, false);
		int width = varbit.highBit - varbit.lowBit;
		// A field spans width + 1 bits; 1 << 32 would wrap to 1, so 31 and above use the whole
		// int. For example, bits 4..7 give mask 15.
		int mask = width >= 31 ? -1 : (1 << width + 1) - 1;
		return VarStore.values[varbit.varIndex] >> varbit.lowBit & mask;
	}
}
