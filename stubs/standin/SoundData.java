package standin;

import java.io.ByteArrayOutputStream;

/**
 * Part of the stand-in update server's data (see GameData): a few sound effects of our own in
 * archive 4, effect id = group id, file 0, in the layout the client's SoundEffect reads: ten track
 * slots, each a 0 byte when empty or [waveform u8, 1 square 2 sine 3 saw 4 noise][start pitch Hz
 * u16][end pitch Hz u16][volume u8][duration ms u16][offset ms u16], then [loop start ms u16][loop
 * end ms u16]. GameServer plays them in turn (packet 212).
 */
public final class SoundData {
	static final int SOUNDS = 4;
	/** Per effect its tracks: waveform, start pitch, end pitch, volume, duration, offset. */
	public static final int[][][] EFFECTS = {
			{ { 2, 440, 440, 255, 500, 0 } },
			{ { 2, 660, 660, 255, 400, 0 } },
			{ { 1, 220, 220, 160, 300, 0 }, { 2, 880, 880, 200, 300, 100 } },
	};

	static void fill(UpdateData data) {
		// no loop
		for (int id = 0; id < EFFECTS.length; id++)
			data.putFile(SOUNDS, id, 0, effect(EFFECTS[id], 0, 0));
	}

	/** An effect of tracks (as EFFECTS holds them), looping from loopStart to loopEnd ms when played more than once. */
	static byte[] effect(int[][] tracks, int loopStart, int loopEnd) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int slot = 0; slot < 10; slot++) {
			if (slot >= tracks.length) {
				out.write(0);
				continue;
			}
			int[] track = tracks[slot];
			out.write(track[0]);
			UpdateData.writeShort(out, track[1]);
			UpdateData.writeShort(out, track[2]);
			out.write(track[3]);
			UpdateData.writeShort(out, track[4]);
			UpdateData.writeShort(out, track[5]);
		}
		UpdateData.writeShort(out, loopStart);
		UpdateData.writeShort(out, loopEnd);
		return out.toByteArray();
	}
}
