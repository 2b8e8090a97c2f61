class ConfigArchive extends Component2 {
	static boolean[] flags = new boolean[100];
	static boolean[] redrawn = new boolean[100];

	/**
	 * Clears the marks of the root component areas already redrawn.
	 */
	static final void reset(int check) {
		for (int i = 0; i < redrawn.length; i++) {
			redrawn[i] = false;
		}
	}

	ConfigArchive() {
		// One input, colour mode until a setting changes it.
		super(1, false);
	}

	/**
	 * Reads one texture operation: its type, then its settings up to the end marker 255.
	 */
	static final Component2 readComponent(byte check, BitReader reader) {
		// Each setting opcode is followed by whatever data that operation reads for it; 255 ends
		// the list.
		int type = reader.readUnsignedByte(-1797813752);
		Component2 operation = BufferBase.createOpcodeHandler((byte) 88, type);
		for (;;) {
			int setting = reader.readUnsignedByte(-1797813752);
			if (setting == 255) {
				break;
			}
			operation.readSettings(reader, setting, 1000);
		}
		// load runs once, after every setting has been read.
		operation.load(-21746);
		return operation;
	}
}
