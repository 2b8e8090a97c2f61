/**
 * An enum config: a map from int keys to int or string values, with a default. Key and value
 * types are the client-script type characters ('i' int, 's' string, ...). Opcodes: 1 key type,
 * 2 value type, 3 default string, 4 default int, 5 string entries, 6 int entries (a short count,
 * then key and value each), 0 end.
 */
final class EnumType {

	int keyType;
	int valueType;
	/**
	 * nullText until opcode 3 gives a default string.
	 */
	GameException defaultString = EnumCache.nullText;
	int defaultInt;
	int[] keys;
	int[] intValues;
	GameException[] stringValues;

	final void decode(BitReader buffer) {
		for (;;) {
			int opcode = buffer.readUnsignedByte(-1797813752);
			if (opcode == 0)
				return;
			// Type characters are read as unsigned bytes.
			if (opcode == 1)
				keyType = buffer.readByte(-16933672) & 0xff;
			else if (opcode == 2)
				valueType = buffer.readByte(-16933672) & 0xff;
			else if (opcode == 3)
				defaultString = buffer.readCString(2);
			else if (opcode == 4)
				defaultInt = buffer.readInt(-126);
			else if (opcode == 5 || opcode == 6) {
				// The count is unsigned, so up to 65535 entries.
				int count = buffer.readUnsignedShort((byte) -100);
				keys = new int[count];
				if (opcode == 5)
					stringValues = new GameException[count];
				else
					intValues = new int[count];
				for (int index = 0; index < count; index++) {
					keys[index] = buffer.readInt(-126);
					if (opcode == 5)
						stringValues[index] = buffer.readCString(2);
					else
						intValues[index] = buffer.readInt(-126);
				}
			}
		}
	}

	/**
	 * The string value for key, or the default when the key is absent.
	 */
	final GameException getString(int key, int guard) {
		// First match wins for a repeated key; an enum with int values gives the default string
		// for every key.
		if (keys != null && stringValues != null) {
			for (int index = 0; index < keys.length; index++) {
				if (keys[index] == key)
					return stringValues[index];
			}
		}
		return defaultString;
	}

	/**
	 * The int value for key, or the default when the key is absent.
	 */
	final int getInt(byte guard, int key) {
		// An enum with string values gives defaultInt for every key.
		if (keys != null && intValues != null) {
			for (int index = 0; index < keys.length; index++) {
				if (keys[index] == key)
					return intValues[index];
			}
		}
		return defaultInt;
	}

	EnumType() {
	}
}
