/**
 * A music track: its MIDI data (trackData, read by ReadCursor) and, while its instruments are
 * being loaded, the table of the patches it uses. Also formats old-format component text.
 */
final class ResourceLoader {
	byte[] trackData;
	NodeRing patchTable;

	private ResourceLoader(byte[] trackData) {
		this.trackData = trackData;
	}

	/**
	 * The track in file file of group group, or null while the file is not available.
	 */
	static final ResourceLoader load(Archive archive, int group, int file) {
		// Null while the file is missing; call again later.
		byte[] data = archive.getFile(file, 0, group);
		if (data == null)
			return null;
		return new ResourceLoader(data);
	}

	/**
	 * Builds patchTable: a PatchEntry per patch id (bank << 7 | program, as SceneState keeps it)
	 * that plays a note, with the notes it plays. Events are read in time order, so the bank and
	 * program of each channel are the ones in force at each note.
	 */
	final void createPatchTable() {
		// The table is built only once. clearPatchTable allows a rebuild.
		if (patchTable != null)
			return;
		patchTable = new NodeRing(16);
		// Banks are held pre-shifted: bank MSB at bit 14, LSB at bit 7, with the program added
		// below. For example, MSB 1, LSB 2 and program 5 give 16384 + 256 + 5 = 16645.
		int[] banks = new int[16];
		int[] programs = new int[16];
		ReadCursor reader = new ReadCursor();
		reader.load(trackData);
		int tracks = reader.getLength();
		// Each track's first delta time is read before the tracks are merged.
		for (int track = 0; track < tracks; track++) {
			reader.restoreOffset(track);
			reader.advanceDelta(track);
			reader.saveOffset(track);
		}
		while (true) {
			// This picks the track whose next event is earliest, which keeps events in time order.
			// A negative value means every track has ended.
			int track = reader.pickSmallestIndex();
			if (track < 0)
				break;
			reader.restoreOffset(track);
			int message = reader.readValue(track);
			if (message == 1) {
				reader.resetPosition();
				reader.saveOffset(track);
				continue;
			}
			// The low byte holds status and channel, and the two data bytes lie above it.
			int channel = message & 0xf;
			int status = message & 0xf0;
			int first = message >> 8 & 0x7f;
			int second = message >> 16 & 0x7f;
			if (status == 0xb0) {
				if (first == 0)
					banks[channel] = (banks[channel] & 0x3f80) + (second << 14);
				if (first == 32)
					banks[channel] = (banks[channel] & ~0x3f80) + (second << 7);
			} else if (status == 0xc0) {
				programs[channel] = banks[channel] + first;
			} else if (status == 0x90 && second > 0) {
				PatchEntry entry = (PatchEntry) patchTable.get((byte) -30, (long) programs[channel]);
				if (entry == null) {
					entry = new PatchEntry();
					patchTable.put(entry, (byte) -14, (long) programs[channel]);
				}
				// first is the 7-bit key number, 0 to 127.
				entry.noteFlags[first] = 1;
			}
			reader.advanceDelta(track);
			reader.saveOffset(track);
		}
	}

	final void clearPatchTable() {
		patchTable = null;
	}

	/**
	 * Replaces each "%1" to "%5" in the text of an old-format component with the value of the
	 * component's script 0 to 4.
	 */
	static final GameException formatText(int check, Actor widget, GameException text) {
		// Stopping at length - 1 leaves a trailing % with no digit as plain text.
		for (int index = 0; index + 1 < text.length; index++) {
			// Digits '1' to '5' map to scripts 0 to 4. Any other character after % is left alone.
			int digit = text.data[index + 1] - '1';
			if (text.data[index] != '%' || digit < 0 || digit > 4)
				continue;
			GameException value = Minimap.formatNumber((byte) -9, ScriptValueEvaluator.evaluateScript(-26, digit, widget), false);
			text = StringConcat.concat(new GameException[] { text.substring(index, 0, true), value,
					text.substring(text.length, index + 2, true) }, -98);
			// This skips past the inserted value, so a % inside it is never replaced. With the
			// loop's ++, the next check starts right after the value.
			index += value.length - 1;
		}
		return text;
	}
}
