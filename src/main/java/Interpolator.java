/**
 * Texture operation 26: maps its input from 0..4096 onto low..high (settings 0 and 1, u16).
 * Also holds statics the other files keep here.
 */
final class Interpolator extends Component2 {
	/**
	 * The colours of the five player colour slots (hair, torso, legs, feet, skin) as the kit and
	 * item models are painted, which the slot's colour index recolours (ModelType.primaryColors),
	 * HSL: hue << 10 | saturation << 7 | lightness.
	 */
	static short[] primaryDefaults = { 8616, 29372, 21042, 5406, 6746 };
	static GameException blinkLabel = StringDecoder.encodeString((byte) 86, "blink:");
	static GameException usePrefix = StringDecoder.encodeString((byte) 86, "<col=ffb000>");
	static GameException stepText = StringDecoder.encodeString((byte) 86, "Step");
	static GameException nameColor = StringDecoder.encodeString((byte) 86, "<col=ffb000>");
	static GameException itemColor = StringDecoder.encodeString((byte) 86, "<col=ffb000>");
	private int low = 0;
	private int high = 4096;

	Interpolator() {
		super(1, true);
	}

	/**
	 * value limited to min..max.
	 */
	static final int clamp(int guard, int min, int value, int max) {
		if (value < min)
			return min;
		if (value > max)
			return max;
		return value;
	}

	final void readSettings(BitReader reader, int opcode, int check) {
		// Other setting opcodes are ignored.
		if (opcode == 0)
			low = reader.readUnsignedShort((byte) -121);
		else if (opcode == 1)
			high = reader.readUnsignedShort((byte) -121);
	}

	final int[] getRow(int guard, int row) {
		int[] output = rowCache.getRow(row, (byte) -111);
		// A row is recomputed only when the cache marks it dirty; otherwise the cached row comes
		// back as is.
		if (rowCache.dirty) {
			int[] input = getMonoInput(row, 0, (byte) 18);
			for (int x = 0; x < TextureDims.width; x++)
				output[x] = clamp(0, 0, low + ((high - low) * input[x] >> 12), 4096);
		}
		return output;
	}
}
