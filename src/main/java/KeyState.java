/**
 * A saved client-script call frame: the calling script, the instruction to return to and the
 * caller's local variables. The statics are the key-down table, the component lookup by
 * interface id and child index, and the variable-bit and inventory config loaders.
 */
final class KeyState {
	SceneHelper script;
	int returnAddress;
	int[] savedIntLocals;
	GameException[] savedStringLocals;
	/**
	 * Slot count of an inventory config (forId).
	 */
	int size;

	/**
	 * 112 keys; InputHandler.keyState drops codes 112 and above.
	 */
	static boolean[] pressed = new boolean[112];
	static GameException keyText = StringDecoder.encodeString((byte) 86, "Key");
	static GameException germanEffectText = StringDecoder.encodeString((byte) 86, "Effekt");

	/**
	 * The component with the packed id, or with childIndex not -1 its dynamic child at that
	 * index; null when there is none.
	 */
	static final Actor lookup(int id, int childIndex, byte check) {
		Actor component = Scene2.getLocDef(id, (byte) 111);
		// -1 asks for the component itself.
		if (childIndex == -1)
			return component;
		// A child index out of range gives null rather than throwing.
		if (component == null || component.children == null || childIndex < 0 || childIndex >= component.children.length)
			return null;
		return component.children[childIndex];
	}

	/**
	 * The variable-bit config (group 7 of the config archive): opcode 1 gives the variable index
	 * and the low and high bit.
	 */
	static final Config2 lookup(int id, boolean flag) {
		// Not cached: each call reads and decodes the file again.
		Config2 config = new Config2();
		byte[] data = TileRenderer2.primaryCache.getFile(id, 0, 7);
		if (data != null) {
			BitReader buffer = new BitReader(data);
			for (;;) {
				int opcode = buffer.readUnsignedByte(-1797813752);
				// Only opcode 0 ends the loop; opcodes other than 1 read no data here.
				if (opcode == 0)
					break;
				if (opcode == 1) {
					config.varIndex = buffer.readUnsignedShort((byte) -100);
					config.lowBit = buffer.readUnsignedByte(-1797813752);
					// For example, low 4 and high 7 give a 4-bit value from bits 4..7.
					config.highBit = buffer.readUnsignedByte(-1797813752);
				}
			}
		}
		return config;
	}

	/**
	 * The inventory config (group 8 of the config archive): opcode 2 gives the slot count.
	 */
	static final KeyState forId(int id, boolean flag) {
		// A missing file gives size 0.
		KeyState inventory = new KeyState();
		byte[] data = TileRenderer2.primaryCache.getFile(id, 0, 8);
		if (data != null) {
			BitReader buffer = new BitReader(data);
			for (;;) {
				int opcode = buffer.readUnsignedByte(-1797813752);
				if (opcode == 0)
					break;
				// Opcodes other than 2 read no data.
				if (opcode == 2)
					inventory.size = buffer.readUnsignedShort((byte) -100);
			}
		}
		return inventory;
	}
}
