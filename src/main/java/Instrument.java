/**
 * One tone of a synthesized sound effect: a waveform swept from a start to an end pitch, with a
 * volume that falls off linearly, starting offset milliseconds into the effect and lasting
 * duration milliseconds.
 */
final class Instrument {
	int duration;
	int offset;
	private int waveform;
	private int startPitch;
	private int endPitch;
	private int volume;

	/**
	 * Reads the tone: waveform (1 square, 2 sine, 3 saw, 4 noise; never 0), start and end pitch
	 * in Hz, volume 0..255, duration and offset in milliseconds.
	 */
	final void decode(BitReader packet) {
		waveform = packet.readUnsignedByte(-1797813752);
		startPitch = packet.readUnsignedShort((byte) -115);
		endPitch = packet.readUnsignedShort((byte) -115);
		volume = packet.readUnsignedByte(-1797813752);
		duration = packet.readUnsignedShort((byte) -115);
		offset = packet.readUnsignedShort((byte) -115);
	}

	/**
	 * The tone as sampleCount samples at 22050 per second, in 16-bit range.
	 */
	final int[] synthesize(int sampleCount, int durationMs) {
		int[] samples = new int[sampleCount];
		// A count of 0 returns here, before the divisions by sampleCount. A negative count has
		// already thrown at the allocation.
		if (sampleCount <= 0) {
			return samples;
		}
		double phase = 0.0;
		int noise = 0x1234567;
		for (int i = 0; i < sampleCount; i++) {
			// Linear sweep. For example, 440 to 220 Hz is at 330 Hz half way through.
			double pitch = startPitch + (endPitch - startPitch) * (double) i / sampleCount;
			// phase is the fraction of a cycle done. At 441 Hz it grows 0.02 per sample, so 50
			// samples make one cycle.
			phase += pitch / 22050.0;
			phase -= Math.floor(phase);
			// Volume 255 peaks at 32640 and falls linearly toward 0. The long keeps 32640 *
			// sampleCount from overflowing past about 65793 samples.
			int level = (int) ((long) volume * 128 * (sampleCount - i) / sampleCount);
			int value;
			if (waveform == 1) {
				value = phase < 0.5 ? level : -level;
			} else if (waveform == 2) {
				value = (int) (Math.sin(phase * 2.0 * Math.PI) * level);
			} else if (waveform == 3) {
				value = (int) ((phase * 2.0 - 1.0) * level);
			} else {
				// Fixed seed, so every synthesis of a noise tone gives the same samples.
				noise = noise * 1103515245 + 12345;
				// The 15 noise bits are scaled to -level..level.
				value = (noise >> 16 & 0x7fff) * 2 * level / 0x7fff - level;
			}
			samples[i] = value;
		}
		return samples;
	}
}
