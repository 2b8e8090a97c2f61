import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.GameData;
import standin.MusicData;
import standin.UpdateData;

/**
 * Music without an audio device: the stand-in's Vorbis sample decoded by VorbisDecoder, and a
 * stand-in song played by the song player (SceneState, reading it with ReadCursor) through its
 * instruments into a buffer.
 */
public class MusicTest {

	@Test
	public void servedVorbisSampleDecodesToTheTone() {
		UpdateData data = GameData.build();
		AudioClip clip = new SceneLoader(null, archive(data, MusicData.VORBIS)).getStreamClip(null, false, 1);
		// The sample windows below assume 22050 samples a second, the value asserted here: 2205
		// samples are 0.1 s and 4410 are 0.2 s.
		assertEquals(22050, clip.offset);
		// the tone is a 440 Hz sine: count its rising zero crossings in the middle 0.2 s
		int crossings = 0;
		// Starting at 2205 skips the first 0.1 s, and keeps i - 1 inside the array.
		for (int i = 2205; i < 2205 + 4410; i++)
			if (clip.data[i - 1] < 0 && clip.data[i] >= 0)
				crossings++;
		// 440 Hz for 0.2 s gives 88 rising crossings; the delta of 1 allows for a cycle cut at
		// either edge of the window.
		assertEquals(88, crossings, 1);
		int peak = 0;
		for (int i = 2205; i < 2205 + 4410; i++)
			peak = Math.max(peak, Math.abs(clip.data[i]));
		// vol 0.5: 64 of 128
		assertEquals(64, peak, 6);
	}

	@Test
	public void servedSongPlaysItsNotesThroughTheSynth() {
		UpdateData data = GameData.build();
		SceneState player = new SceneState();
		ResourceLoader song = ResourceLoader.load(archive(data, MusicData.SONGS), 0, 0);
		SceneLoader samples = new SceneLoader(archive(data, 4), archive(data, MusicData.VORBIS));
		// 22050 is the rate the note positions below are worked out in.
		assertTrue(player.prepare(22050, samples, (byte) 24, archive(data, MusicData.PATCHES), song));
		player.start(song, -108, false);
		// the title song's notes, a quarter (0.5 s, 11025 samples) each, with quarters of rest
		int[] buffer = new int[11025 * 8];
		player.mixEnabled(buffer, 0, buffer.length);
		for (int[] note : MusicData.TITLE) {
			// heard from the start of the note to its end, silent a quarter later
			int start = note[0] * 11025 / 96;
			// 500 samples are trimmed from each end so the note's attack and release do not count.
			assertTrue(peak(buffer, start + 500, start + 11025 - 500) > 1 << 20);
			// The silence check is skipped where the quarter of rest after the note would run past
			// the 8 quarters in the buffer.
			if (note[0] + note[1] + 96 < 8 * 96)
				assertEquals(0, peak(buffer, start + note[1] * 11025 / 96 + 5000, start + note[1] * 11025 / 96 + 11025));
		}
		// the notes' pitches: the first plays the sample at its own 440 Hz, the second
		// (key 76) seven semitones higher, 659 Hz
		assertEquals(440 / 4, crossings(buffer, 500, 500 + 5512), 2);
		assertEquals(659 / 4, crossings(buffer, 22050 + 500, 22050 + 500 + 5512), 2);
	}

	private static int peak(int[] buffer, int from, int to) {
		int peak = 0;
		for (int i = from; i < to; i++)
			peak = Math.max(peak, Math.abs(buffer[i]));
		return peak;
	}

	private static int crossings(int[] buffer, int from, int to) {
		int crossings = 0;
		for (int i = from + 1; i < to; i++)
			if (buffer[i - 1] < 0 && buffer[i] >= 0)
				crossings++;
		return crossings;
	}

	/** The archive of the stand-in's data with every group in. */
	static Archive archive(UpdateData data, int id) {
		Archive archive = new Archive(false, false) {
		};
		// Every group is put in, so no lookup waits on a fetch.
		archive.loadArchive((byte) -98, data.index(id));
		for (int group = 0; group < archive.slotBlobs.length; group++)
			archive.slotBlobs[group] = data.group(id, group);
		return archive;
	}
}
