/**
 * Texture operation 32: the sum of its two monochrome inputs, capped at 4096. The statics join
 * byte strings and hold the interface mouse position.
 */
final class StringConcat extends Component2 {
	static int mouseX;
	static GameException concatText;
	static GameException opcode26Line2 = StringDecoder.encodeString((byte) 86, "Login failed");

	StringConcat() {
		super(2, true);
	}

	final int[] getRow(int guard, int row) {
		int[] output = this.rowCache.getRow(row, (byte) -111);
		if (this.rowCache.dirty) {
			int[] a = this.getMonoInput(row, 0, (byte) 18);
			int[] b = this.getMonoInput(row, 1, (byte) 18);
			for (int x = 0; x < TextureDims.width; x++) {
				// Example: 3000 + 2000 gives 4096.
				int sum = a[x] + b[x];
				output[x] = sum > 4096 ? 4096 : sum;
			}
		}
		return output;
	}

	/**
	 * Joins the parts into one new string; null parts are skipped.
	 */
	static final GameException concat(GameException[] parts, int check) {
		// The size is found first, so the byte array is allocated once at its exact length.
		int length = 0;
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null)
				length += parts[i].length;
		}
		GameException result = new GameException();
		result.length = length;
		result.data = new byte[length];
		int position = 0;
		for (int i = 0; i < parts.length; i++) {
			GameException part = parts[i];
			if (part == null)
				continue;
			// Only part.length bytes are copied, so any spare bytes in data are left out.
			System.arraycopy(part.data, 0, result.data, position, part.length);
			position += part.length;
		}
		return result;
	}
}
