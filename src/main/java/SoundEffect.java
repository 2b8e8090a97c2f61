/**
 * Holds up to ten instrument tracks and a loop range decoded from a BitReader, and turns them into
 * an AudioClip of 8-bit samples at 22050 per second. Offsets, durations and loop bounds become
 * sample positions as value * 22050 / 1000. mixTracks sums each track's synthesized output into
 * one buffer, and toSampler wraps that buffer with the converted loop points. trimSilence can be
 * called first to move every offset and the loop range earlier by a common step.
 */
final class SoundEffect {

	private int loopEnd;

	private final byte[] mixTracks() {
		int length = 0;
		for (int index = 0; index < 10; index++) {
			if (tracks[index] != null
					&& (tracks[index].duration + tracks[index].offset > length))
				length = tracks[index].duration + tracks[index].offset;
		}
		if (length == 0) return new byte[0];
		// A track at offset 100 lasting 500 gives length 600 and 13230 samples; it starts at
		// sample 2205 and fills 11025, and floor rounding keeps start plus count inside the
		// buffer.
		int sampleCount = length * 22050 / 1000;
		byte[] samples = new byte[sampleCount];
		for (int track = 0; track < 10; track++) {
			if (tracks[track] != null) {
				int trackSamples = tracks[track].duration * 22050 / 1000;
				int start = tracks[track].offset * 22050 / 1000;
				int[] trackData = (tracks[track].synthesize(trackSamples,
																				 tracks[track].duration));
				for (int pos = 0; pos < trackSamples; pos++) {
					int mixed = samples[pos + start] + (trackData[pos] >> 8);
					// clamp to the signed byte range
					if ((mixed + 128 & ~0xff) != 0) mixed = mixed >> 31 ^ 0x7f;
					samples[pos + start] = (byte) mixed;
				}
			}
		}
		return samples;
	}

	/**
	 * Returns how many 20-unit steps were removed: offsets 45 and 130 give a shift of 2, leaving 5
	 * and 90; with no tracks and no loop, or a zero shift, nothing changes and 0 is returned.
	 */
	final int trimSilence() {
		int shift = 9999999;
		for (int track = 0; track < 10; track++) {
			if (tracks[track] != null
					&& tracks[track].offset / 20 < shift)
				shift = tracks[track].offset / 20;
		}
		if (loopStart < loopEnd && loopStart / 20 < shift) shift = loopStart / 20;
		if (shift == 9999999 || shift == 0) return 0;
		for (int track = 0; track < 10; track++) {
			if (tracks[track] != null)
				tracks[track].offset -= shift * 20;
		}
		if (loopStart < loopEnd) {
			loopStart -= shift * 20;
			loopEnd -= shift * 20;
		}
		return shift;
	}

	static final SoundEffect load(Archive archive, int groupId, int fileId) {
		byte[] data = archive.getFile(fileId, 0, groupId);
		if (data == null) return null;
		return new SoundEffect(new BitReader(data));
	}

	final AudioClip toSampler() {
		byte[] samples = mixTracks();
		int start = 22050 * loopStart / 1000;
		int end = 22050 * loopEnd / 1000;
		return new AudioClip(22050, samples, start, end);
	}

	private Instrument[] tracks = new Instrument[10];
	private int loopStart;

	private SoundEffect(BitReader packet) {
		for (int i = 0; i < 10; i++) {
			// A zero byte marks an empty slot and is consumed; a non-zero one is stepped back over
			// so Instrument.decode reads it as its own first byte.
			if (packet.readUnsignedByte(-1797813752) != 0) {
				packet.position--;
				tracks[i] = new Instrument();
				tracks[i].decode(packet);
			}
		}
		loopStart = packet.readUnsignedShort((byte) -115);
		loopEnd = packet.readUnsignedShort((byte) -119);
	}

	private SoundEffect() {
		/* empty */
	}
}
