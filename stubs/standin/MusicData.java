package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in update server's data (see GameData): the music, songs and instruments of
 * our own. Songs are standard MIDI files (one track, 96 ticks a quarter at the default 120 a
 * minute): archive 6 holds the title song (group 0, named "scape main") and the game song (group
 * 1, its bar of GAME played 32 times, 64 s), archive 11 a jingle (group 0). Archive 15 holds two
 * instruments (patch id = bank << 7 | program) in the client's patch layout, one key range over
 * all 128 notes, rooted at note 69:
 * patch 0 plays a looped synth sample (archive 4, group SYNTH_SAMPLE, a 440 Hz sine in the
 * SoundData layout), patch 1 a Vorbis sample (archive 14, group 1). The Vorbis sample is
 * stubs/standin/tone.ogg, a 0.4 s 440 Hz sine made with sox and encoded with oggenc (vorbis-tools)
 * ("sox -n -r 22050 -c 1 -b 16 tone.wav synth 0.4 sine 440 vol 0.5; oggenc -q 0 tone.wav"),
 * whose Ogg packets are repacked here into the client's own layout: archive 14 group 0 file 0 the
 * setup (the block-size byte of the identification header, then the setup header after its
 * packet type and "vorbis"), and the sample [rate int][sample count int][loop start int][loop end
 * int][packet count int] then each audio packet with its size as a run of bytes (255 while more
 * follows). Config archive 2, group 6 holds the varps MUSIC_VOLUME, SOUND_VOLUME and AREA_VOLUME,
 * of the kinds that set the music, sound effect and area sound volumes.
 */
public final class MusicData {
	public static final int SONGS = 6, JINGLES = 11, VORBIS = 14, PATCHES = 15;
	public static final int SYNTH_SAMPLE = 3;
	public static final String TONE = "stubs/standin/tone.ogg";
	/** Varps (config group 6) of the music, sound and area sound volumes, kinds 3, 4 and 10. */
	static final int MUSIC_VOLUME = 51, SOUND_VOLUME = 52, AREA_VOLUME = 53;
	/** Notes {tick, length, key, program}; key 69 plays a sample at its own pitch, 440 Hz. */
	public static final int[][] TITLE = { { 0, 96, 69, 0 }, { 192, 96, 76, 0 }, { 384, 96, 73, 0 }, { 576, 192, 69, 0 } };
	public static final int[][] GAME = { { 0, 96, 69, 1 }, { 96, 96, 72, 0 }, { 192, 96, 76, 1 }, { 288, 96, 72, 0 } };
	public static final int[][] JINGLE = { { 0, 48, 69, 0 }, { 48, 48, 73, 0 }, { 96, 48, 76, 0 }, { 144, 96, 81, 0 } };

	static void fill(UpdateData data) {
		data.putFile(SONGS, 0, 0, song(TITLE));
		data.nameGroup(SONGS, 0, "scape main");
		data.putFile(SONGS, 1, 0, song(repeat(GAME, 384, 32)));
		data.putFile(JINGLES, 0, 0, song(JINGLE));
		// varp definitions: opcode 5, the kind (u16), then the end
		data.putFile(2, 6, MUSIC_VOLUME, new byte[] { 5, 0, 3, 0 });
		data.putFile(2, 6, SOUND_VOLUME, new byte[] { 5, 0, 4, 0 });
		data.putFile(2, 6, AREA_VOLUME, new byte[] { 5, 0, 10, 0 });
		// a sine of 700 ms looped from 100 to 600 ms (220 whole periods)
		ByteArrayOutputStream synth = new ByteArrayOutputStream();
		synth.write(2);
		UpdateData.writeShort(synth, 440);
		UpdateData.writeShort(synth, 440);
		synth.write(255);
		UpdateData.writeShort(synth, 700);
		UpdateData.writeShort(synth, 0);
		for (int slot = 1; slot < 10; slot++)
			synth.write(0);
		UpdateData.writeShort(synth, 100);
		UpdateData.writeShort(synth, 600);
		data.putFile(4, SYNTH_SAMPLE, 0, synth.toByteArray());
		// sample ids: (id << 2 | looped << 1 | vorbis) + 1
		data.putFile(PATCHES, 0, 0, patch((SYNTH_SAMPLE << 2 | 2) + 1));
		data.putFile(PATCHES, 1, 0, patch((1 << 2 | 1) + 1));
		try {
			List<byte[]> packets = oggPackets(Files.readAllBytes(Paths.get(TONE)));
			ByteArrayOutputStream setup = new ByteArrayOutputStream();
			setup.write(packets.get(0)[28]);
			setup.write(packets.get(2), 7, packets.get(2).length - 7);
			data.putFile(VORBIS, 0, 0, setup.toByteArray());
			data.putFile(VORBIS, 1, 0, vorbisSample(packets, granule));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The notes played times times, each time length ticks after the one before. */
	static int[][] repeat(int[][] notes, int length, int times) {
		int[][] repeated = new int[notes.length * times][];
		for (int i = 0; i < repeated.length; i++) {
			int[] note = notes[i % notes.length];
			repeated[i] = new int[] { note[0] + i / notes.length * length, note[1], note[2], note[3] };
		}
		return repeated;
	}

	/** A one-track MIDI file of the notes, each channel set to its note's program. */
	static byte[] song(int[][] notes) {
		List<int[]> events = new ArrayList<>();
		for (int[] note : notes) {
			int channel = note[3];
			events.add(new int[] { note[0], 0xc0 | channel, note[3], -1 });
			events.add(new int[] { note[0], 0x90 | channel, note[2], 100 });
			events.add(new int[] { note[0] + note[1], 0x80 | channel, note[2], 0 });
		}
		events.sort((a, b) -> a[0] - b[0]);
		ByteArrayOutputStream track = new ByteArrayOutputStream();
		int tick = 0;
		for (int[] event : events) {
			writeVarInt(track, event[0] - tick);
			tick = event[0];
			track.write(event[1]);
			track.write(event[2]);
			if (event[3] >= 0)
				track.write(event[3]);
		}
		// end of track
		track.write(0);
		track.write(0xff);
		track.write(0x2f);
		track.write(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("MThd".getBytes());
		UpdateData.writeInt(out, 6);
		UpdateData.writeShort(out, 0);
		UpdateData.writeShort(out, 1);
		UpdateData.writeShort(out, 96);
		out.writeBytes("MTrk".getBytes());
		UpdateData.writeInt(out, track.size());
		out.writeBytes(track.toByteArray());
		return out.toByteArray();
	}

	private static void writeVarInt(ByteArrayOutputStream out, int value) {
		if (value >= 1 << 14)
			out.write(value >> 14 | 0x80);
		if (value >= 1 << 7)
			out.write(value >> 7 & 0x7f | 0x80);
		out.write(value & 0x7f);
	}

	/**
	 * A patch of one key range and one envelope set: centre pan, no attack, a short release,
	 * every key rooted at note 69 and playing the sample.
	 */
	static byte[] patch(int sample) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// exclusive-class runs (none) and the class (0: none); pan runs and the pan (64)
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		// envelope-set runs (none); the set: no attack points, one release point
		out.write(0);
		out.write(0);
		out.write(1);
		// no volume or pan curve; sample runs (none)
		out.write(0);
		out.write(0);
		out.write(0);
		// the root offsets, delta coded, low bytes then high bytes: 69 << 8 for every key
		for (int key = 0; key < 128; key++)
			out.write(0);
		for (int key = 0; key < 128; key++)
			out.write(key == 0 ? 69 : 0);
		UpdateData.writeShort(out, sample);
		// the key volume (1 + 7) and the patch volume (1 + 7): a note at velocity 100 peaks at
		// about 3/4 of the 24-bit range the output channel takes
		out.write(7);
		out.write(7);
		// the release point at position 5; no decay, release rate 0, no vibrato
		out.write(4);
		out.write(0);
		out.write(0);
		out.write(0);
		return out.toByteArray();
	}

	private static long granule;

	/** The packets of a one-stream Ogg file; granule is left at its last page's position. */
	static List<byte[]> oggPackets(byte[] ogg) {
		List<byte[]> packets = new ArrayList<>();
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		int position = 0;
		while (position + 27 <= ogg.length) {
			granule = 0;
			for (int i = 7; i >= 0; i--)
				granule = granule << 8 | ogg[position + 6 + i] & 0xff;
			int segments = ogg[position + 26] & 0xff;
			int data = position + 27 + segments;
			for (int i = 0; i < segments; i++) {
				int size = ogg[position + 27 + i] & 0xff;
				packet.write(ogg, data, size);
				data += size;
				if (size < 255) {
					packets.add(packet.toByteArray());
					packet.reset();
				}
			}
			position = data;
		}
		return packets;
	}

	/** The audio packets (after the three headers) in the client's sample layout, not looped. */
	static byte[] vorbisSample(List<byte[]> packets, long samples) {
		byte[] identification = packets.get(0);
		int rate = identification[12] & 0xff | (identification[13] & 0xff) << 8 | (identification[14] & 0xff) << 16;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UpdateData.writeInt(out, rate);
		UpdateData.writeInt(out, (int) samples);
		UpdateData.writeInt(out, 0);
		UpdateData.writeInt(out, (int) samples);
		UpdateData.writeInt(out, packets.size() - 3);
		for (byte[] audio : packets.subList(3, packets.size())) {
			int size = audio.length;
			for (; size >= 255; size -= 255)
				out.write(255);
			out.write(size);
			out.writeBytes(audio);
		}
		return out.toByteArray();
	}
}
