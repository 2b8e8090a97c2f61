/**
 * A quick-chat category: its name, sub-category ids and phrase ids. Opcode 1 name, 2 the
 * sub-categories (count, then id and shortcut key each), 3 the phrases (same layout), 0 end.
 */
final class PhraseCategory {

	static int altCodesEnabled;

	GameException name;
	int[] subcategories;
	int[] phrases;
	int[] subcategoryShortcuts;
	int[] phraseShortcuts;

	final void decode(BitReader buffer) {
		for (;;) {
			// Entries repeat until opcode 0; a repeated opcode replaces the arrays read earlier.
			int opcode = buffer.readUnsignedByte(-1797813752);
			if (opcode == 0)
				return;
			if (opcode == 1)
				name = buffer.readCString(2);
			else if (opcode == 2) {
				// The count is one byte, so there are at most 255 entries.
				int count = buffer.readUnsignedByte(-1797813752);
				subcategories = new int[count];
				subcategoryShortcuts = new int[count];
				for (int index = 0; index < count; index++) {
					subcategories[index] = buffer.readUnsignedShort((byte) -100);
					// Shortcuts are signed bytes.
					subcategoryShortcuts[index] = buffer.readByte(-16933672);
				}
			} else if (opcode == 3) {
				int count = buffer.readUnsignedByte(-1797813752);
				phrases = new int[count];
				phraseShortcuts = new int[count];
				for (int index = 0; index < count; index++) {
					phrases[index] = buffer.readUnsignedShort((byte) -100);
					phraseShortcuts[index] = buffer.readByte(-16933672);
				}
			}
		}
	}

	/**
	 * The sub-category whose shortcut key is shortcut, or -1.
	 */
	final int findSubcategory(int shortcut, byte guard) {
		// A category without opcode 2 has null arrays and always gives -1.
		if (subcategories == null)
			return -1;
		for (int index = 0; index < subcategories.length; index++) {
			// The first match wins, so a duplicate shortcut hides the entries after it.
			if (subcategoryShortcuts[index] == shortcut)
				return subcategories[index];
		}
		return -1;
	}

	/**
	 * The phrase whose shortcut key is shortcut, or -1.
	 */
	final int findPhrase(byte guard, int shortcut) {
		if (phrases == null)
			return -1;
		for (int index = 0; index < phrases.length; index++) {
			if (phraseShortcuts[index] == shortcut)
				return phrases[index];
		}
		return -1;
	}

	PhraseCategory() {
	}
}
