/**
 * Reads a standard multi-track MIDI file ("MThd" header, "MTrk" chunks) track by track for
 * SceneState. deltas[t] is the absolute tick of the next event of track t. Times are in
 * microseconds times count (the ticks per quarter note), so a tick lasts tempo time units; tempo
 * changes (meta event 0x51) are applied at the tick where they occur. A track whose saved
 * position is -1 has ended.
 */
final class SequenceReader {
	int count;
	int[] deltas;
	private byte[] data;
	private int[] trackStarts;
	private int[] positions;
	private int[] runningStatus;
	private int position;
	private int tempo;
	private int baseTick;
	private long baseTime;

	final void load(byte[] bytes) {
		data = bytes;
		position = 10;
		int tracks = readShort();
		count = readShort();
		trackStarts = new int[tracks];
		int track = 0;
		while (track < tracks) {
			int type = readInt();
			int length = readInt();
			if (type == 0x4d54726b)
				trackStarts[track++] = position;
			position += length;
		}
		positions = new int[tracks];
		deltas = new int[tracks];
		runningStatus = new int[tracks];
		for (track = 0; track < tracks; track++)
			positions[track] = trackStarts[track];
		tempo = 500000;
		baseTick = 0;
		baseTime = 0L;
	}

	final void release() {
		data = null;
		trackStarts = null;
		positions = null;
		deltas = null;
		runningStatus = null;
	}

	final boolean hasData() {
		return data != null;
	}

	final int getLength() {
		return trackStarts.length;
	}

	final void restoreOffset(int track) {
		position = positions[track];
	}

	final void saveOffset(int track) {
		positions[track] = position;
	}

	final void resetPosition() {
		position = -1;
	}

	/**
	 * Adds the delta time at the read position to the track's tick.
	 */
	final void advanceDelta(int track) {
		deltas[track] += readVarInt();
	}

	/**
	 * The running track with the earliest next event, or -1 when all have ended.
	 */
	final int pickSmallestIndex() {
		int best = -1;
		for (int track = 0; track < positions.length; track++) {
			if (positions[track] >= 0 && (best < 0 || deltas[track] < deltas[best]))
				best = track;
		}
		return best;
	}

	final boolean isFinished() {
		for (int track = 0; track < positions.length; track++) {
			if (positions[track] >= 0)
				return false;
		}
		return true;
	}

	final long getTime(int tick) {
		return baseTime + (long) (tick - baseTick) * tempo;
	}

	/**
	 * Starts every track again from its first event, continuing the time line at time.
	 */
	final void resetWithTime(long time) {
		tempo = 500000;
		baseTick = 0;
		baseTime = time;
		for (int track = 0; track < trackStarts.length; track++) {
			position = trackStarts[track];
			deltas[track] = 0;
			runningStatus[track] = 0;
			advanceDelta(track);
			positions[track] = position;
		}
	}

	/**
	 * Reads the event at the read position of track. Returns 1 at the end of the track, the channel
	 * message as status | data1 << 8 | data2 << 16, or 0 for other events (a tempo change is
	 * applied here).
	 */
	final int readValue(int track) {
		int status = data[position] & 0xff;
		if (status < 0x80)
			status = runningStatus[track];
		else
			position++;
		if (status == 0xff) {
			int type = data[position++] & 0xff;
			int length = readVarInt();
			if (type == 0x2f) {
				position += length;
				return 1;
			}
			if (type == 0x51 && length == 3) {
				int tick = deltas[track];
				baseTime = getTime(tick);
				baseTick = tick;
				tempo = (data[position] & 0xff) << 16 | (data[position + 1] & 0xff) << 8 | data[position + 2] & 0xff;
			}
			position += length;
			return 0;
		}
		if (status == 0xf0 || status == 0xf7) {
			position += readVarInt();
			return 0;
		}
		runningStatus[track] = status;
		int kind = status & 0xf0;
		int first = data[position++] & 0xff;
		if (kind == 0xc0 || kind == 0xd0)
			return status | first << 8;
		int second = data[position++] & 0xff;
		return status | first << 8 | second << 16;
	}

	private int readVarInt() {
		int value = 0;
		int b;
		do {
			b = data[position++] & 0xff;
			value = value << 7 | b & 0x7f;
		} while ((b & 0x80) != 0);
		return value;
	}

	private int readShort() {
		position += 2;
		return (data[position - 2] & 0xff) << 8 | data[position - 1] & 0xff;
	}

	private int readInt() {
		position += 4;
		return (data[position - 4] & 0xff) << 24 | (data[position - 3] & 0xff) << 16 | (data[position - 2] & 0xff) << 8
				| data[position - 1] & 0xff;
	}
}
