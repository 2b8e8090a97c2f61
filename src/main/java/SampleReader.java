/**
 * Resamples 8-bit PCM from inputRate to outputRate by linear interpolation.
 */
final class SampleReader {
	private int inputRate;
	private int outputRate;

	SampleReader(int inputRate, int outputRate) {
		this.inputRate = inputRate;
		this.outputRate = outputRate;
	}

	/**
	 * The samples at the output rate.
	 */
	final byte[] readBytes(int check, byte[] samples) {
		// Equal rates or an empty input return the same array, not a new one.
		if (inputRate == outputRate || samples.length == 0)
			return samples;
		// Long arithmetic avoids overflow. For example, 100000 samples resampled from 11025 to
		// 22050 give 200000.
		int length = (int) ((long) samples.length * outputRate / inputRate);
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++) {
			// index is the whole source sample. fraction / outputRate is the share of the way to
			// the next sample.
			long position = (long) i * inputRate;
			int index = (int) (position / outputRate);
			int fraction = (int) (position % outputRate);
			int a = samples[index];
			// The last sample is repeated rather than reading past the end.
			int b = index + 1 < samples.length ? samples[index + 1] : a;
			// For example, a 10 and b 20 with fraction at half of outputRate give 15.
			out[i] = (byte) (a + (b - a) * fraction / outputRate);
		}
		return out;
	}

	/**
	 * The rate a clip recorded at rate has after resampling.
	 */
	final int readOffset(int rate, boolean check) {
		// Only clips at inputRate change rate; others keep theirs.
		if (rate == inputRate)
			return outputRate;
		return rate;
	}

	/**
	 * A sample position moved to the output rate.
	 */
	final int readIndex(int position, int check) {
		// The long product avoids int overflow before the divide, and the result truncates toward
		// zero.
		return (int) ((long) position * outputRate / inputRate);
	}
}
